// Stand-in for CalendarView (com.haibin.calendarview): a month grid (week-day row and six weeks,
// Sunday first) showing one month; a tap selects a day, scrollToPre/Next/Current change the month
// and select its first day (today in the current month), days found in setSchemeDate carry a
// coloured mark with their scheme text. Listeners hear selections, month and year changes.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends View {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Calendar selected;
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearListener;
    private OnMonthChangeListener monthListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    /**
     * In this stub the attribute set only reaches View. The library's CalendarView also reads its
     * own styling attributes from the layout.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selected = day(getCurYear(), getCurMonth(), today.get(java.util.Calendar.DAY_OF_MONTH));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public int getCurYear() {
        return today.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    /** Replaces all marks; keys are the days' toString(). */
    public void setSchemeDate(Map<String, Calendar> map) {
        schemes = map;
        invalidate();
    }

    /**
     * In this stub smoothScroll is ignored and the month changes at once, as in every scroll
     * method here. In the library, true animates the scroll.
     */
    public void scrollToCurrent(boolean smoothScroll) {
        select(getCurYear(), getCurMonth(), today.get(java.util.Calendar.DAY_OF_MONTH), false);
    }

    public void scrollToPre(boolean smoothScroll) {
        scrollMonths(-1);
    }

    public void scrollToNext(boolean smoothScroll) {
        scrollMonths(1);
    }

    private void scrollMonths(int months) {
        int index = selected.year * 12 + selected.month - 1 + months;
        int year = index / 12;
        int month = index % 12 + 1;
        boolean current = year == getCurYear() && month == getCurMonth();
        select(year, month, current ? today.get(java.util.Calendar.DAY_OF_MONTH) : 1, false);
    }

    private void select(int year, int month, int day, boolean isClick) {
        Calendar old = selected;
        selected = day(year, month, day);
        invalidate();
        if (year != old.year && yearListener != null) {
            yearListener.onYearChange(year);
        }
        if ((year != old.year || month != old.month) && monthListener != null) {
            monthListener.onMonthChange(year, month);
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, isClick);
        }
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.year = year;
        calendar.month = month;
        calendar.day = day;
        return calendar;
    }

    /** Column of day 1 (0 = Sunday) and number of days of the shown month. */
    private int[] monthShape() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(selected.year, selected.month - 1, 1);
        return new int[]{first.get(java.util.Calendar.DAY_OF_WEEK) - 1, first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (7 * 44 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / 7f;
        float textSize = cellHeight * 0.35f;
        paint.setTextSize(textSize);
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellWidth * (i + 0.5f), cellHeight * 0.5f + textSize / 3, paint);
        }
        int[] shape = monthShape();
        for (int d = 1; d <= shape[1]; d++) {
            int cell = shape[0] + d - 1;
            float x = cellWidth * (cell % 7 + 0.5f);
            float y = cellHeight * (cell / 7 + 1.5f);
            Calendar day = day(selected.year, selected.month, d);
            boolean isToday = selected.year == getCurYear() && selected.month == getCurMonth()
                    && d == today.get(java.util.Calendar.DAY_OF_MONTH);
            if (d == selected.day) {
                paint.setColor(0xFFDDEEFF);
                canvas.drawCircle(x, y, Math.min(cellWidth, cellHeight) * 0.42f, paint);
            }
            Calendar mark = schemes.get(day.toString());
            if (mark != null && mark.scheme != null) {
                float r = cellHeight * 0.16f;
                paint.setColor(mark.schemeColor);
                canvas.drawCircle(x + cellWidth * 0.28f, y - cellHeight * 0.28f, r, paint);
                paint.setTextSize(r * 1.3f);
                paint.setColor(Color.WHITE);
                canvas.drawText(mark.scheme, x + cellWidth * 0.28f, y - cellHeight * 0.28f + r * 0.45f, paint);
                paint.setTextSize(textSize);
            }
            paint.setColor(isToday ? 0xFF3F7FFF : Color.DKGRAY);
            canvas.drawText(String.valueOf(d), x, y + textSize / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int column = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) (event.getY() / (getHeight() / 7f)) - 1;
            int[] shape = monthShape();
            int d = row * 7 + column - shape[0] + 1;
            if (row >= 0 && column < 7 && d >= 1 && d <= shape[1]) {
                select(selected.year, selected.month, d, true);
            }
            performClick();
        }
        return true;
    }
}
