/*
 * Static helpers that read the current resources and configuration for screen size, status bar
 * height, orientation and tablet class. There are also small actions on an activity's window and
 * keyboard, package version and device text, and a check that an activity can still be used. No
 * helper keeps state; each call reads its values afresh.
 */
package com.brasaro.zmlive.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 通用工具类，直播、主工程和 zmui 共用
 */
public class CommonHelper {

    /**
     * 获取屏幕的宽度(当前方向)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕的高度(当前方向)
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取状态栏高度，取不到时为0
     */
    public static int getStatusBarHeight(Context context) {
        // The platform dimension is looked up by name at run time, and getIdentifier returns 0
        // when no such resource exists.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInputFromWindow(Activity activity) {
        // With no focused view there is no window token to close the keyboard against, so nothing
        // happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 外部存储是否可用
     */
    public static boolean isSDcardExist() {
        // Only the fully mounted state counts; read-only or unmounted storage gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 是否横屏
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 是否平板(屏幕尺寸 large 及以上)
     */
    public static boolean isTablet(Context context) {
        // The size bits are masked out of screenLayout and compared, so large and xlarge count as
        // tablets while small and normal do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 设置窗口背景透明度，1 为不透明
     */
    public static void bgAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Takes effect when the attributes are written back; values below 1 make the whole window
        // see-through.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 获取版本名称，取不到时为空字符串
     */
    public static String getPackageVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package without a versionName also gives an empty string, not null.
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 手机信息：品牌 型号 Android 系统版本
     */
    public static String getMobileInfo() {
        return Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * Activity 是否为空、正在结束或已销毁
     */
    public static boolean isAcitivityDestroy(Activity activity) {
        // Both checks are made, so an activity that is still running its finish is already treated
        // as gone.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
