/*
 * Converts dp to whole pixels using the screen density.
 */
package com.brasaro.zmui.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class SizeConvertUtil {

    /**
     * dp 转 px，四舍五入
     */
    public static int dpTopx(Context context, float dp) {
        // Adding 0.5 before truncating rounds: 3dp at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
