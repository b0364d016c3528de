/*
 * Shows messages through one shared Toast that init creates once. Each show call rewrites that
 * toast's text, duration and, for the center variants, gravity before showing it, so a new message
 * replaces the visible one rather than queueing behind it. Until init has run, every show call
 * returns silently, and any exception while showing is only logged.
 */
package com.brasaro.zmlive.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtil {

    private static String TAG="ToastUtil";
    /**
     * Gravity set by a center variant stays on this shared toast, so later plain show calls also
     * appear centered.
     */
    private static Toast mToast;

    /**
     * 初始化Toast对象
     * @param context 上下文
     */
    public static void init(Context context) {
        // Only the first call creates the toast; later calls, even with another context, keep the
        // existing one.
        if (mToast == null) {
            synchronized (ToastUtil.class) {
                if (mToast == null) {
                    mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    public static void showShortToast(String msg) {
        try {
            if (mToast == null) {
                return;
            }
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.show();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static void showLongToast(String msg) {
        try {
            if (mToast == null) {
                return;
            }
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.show();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static void showCenterShortToast(String msg) {
        try {
            if (mToast == null) {
                return;
            }
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static void showCenterLongToast(String msg) {
        try {
            if (mToast == null) {
                return;
            }
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Posts the short toast to the activity's UI thread so that callers on background threads can
     * use it.
     */
    public static void showToastRunOnUiThread(Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShortToast(msg);
            }
        });
    }
}
