// Stand-in for CalendarView (com.haibin.calendarview): the column holding the calendar and the
// content under it (the library's fold-to-one-week gesture is left out).
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {
    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
