/*
 * Returns the screen width in pixels, read from the default display metrics of the activity's
 * window manager.
 */
package com.brasaro.tianshi.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class CommonUtil {

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
