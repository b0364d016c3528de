/*
 * Shows one PopupWindow at a time over an Activity and dims that Activity's window while the popup
 * is visible. Both show methods share the static popupWindow and activity fields. Each one records
 * the Activity, builds the popup around the given view, places it at the given gravity and
 * registers a dismiss listener that restores opacity and clears both fields. Outside touches do
 * not close a popup from showPopWindow, but they do close one from showPopWindow2. popDismiss
 * closes either kind from code.
 */
package com.brasaro.tianshi.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * One shared popup and its Activity are held statically until the popup is dismissed, at the
 * latest when that Activity is destroyed (TianShiApplication dismisses it then). While a popup is
 * showing, further show calls return without effect.
 */
public class PopWindowUtil {

    private static PopupWindow popupWindow;

    /**
     * Set by each show call and cleared by the dismiss listener. setBackgroundAlpha dereferences
     * it, so that method works only while a popup's Activity is recorded.
     */
    public static Activity activity;


    public static void showPopWindow(Activity mActivity, View view,
                                     int width, int height, boolean setAnima,
                                     int anima, int gravity) {

        // Returning before any field is assigned means a second call while a popup is showing
        // keeps the first popup and its Activity untouched.
        if (isPopWindowShow()) {
            // 避免重复点击
            return;
        }
        activity = mActivity;

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // The first child of the content frame is used only as the anchor for showAtLocation. The
        // zero offsets place the popup flush against the edge that the gravity picks; for example,
        // bottom gravity puts it at the bottom of the window.
        View anchor = ((ViewGroup) activity.findViewById(android.R.id.content))
                .getChildAt(0);

        // These replace the constructor's WRAP_CONTENT sizes with the caller's width and height.
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        // Not focusable and not outside-touchable, so touches outside the popup do not dismiss it;
        // it closes through popDismiss or code in the shown view.
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        // With clipping off, the popup may extend past the screen edges instead of being pushed
        // back inside them.
        popupWindow.setClippingEnabled(false);

        if (setAnima) {
            popupWindow.setAnimationStyle(anima);
        }

        popupWindow.showAtLocation(anchor, gravity, 0, 0);

        // The Activity is dimmed only if the popup actually appeared, so a failed show leaves the
        // window's opacity unchanged.
        if (popupWindow.isShowing()) {
            setBackgroundAlpha(0.5f);
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(1);
                // 关掉后不再持有页面和弹窗，页面销毁后可被回收
                popupWindow = null;
                activity = null;
            }
        });

    }

    public static void showPopWindow2(Activity mActivity, View view,
                                      int width, int height, boolean setAnima,
                                      int anima, int gravity) {

        if (isPopWindowShow()) {
            // 避免重复点击
            return;
        }
        activity = mActivity;

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        View anchor = ((ViewGroup) activity.findViewById(android.R.id.content))
                .getChildAt(0);

        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable and outside-touchable with a background set, so a touch outside the popup or
        // the Back key dismisses it and fires the listener below.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        if (setAnima) {
            popupWindow.setAnimationStyle(anima);
        }
        popupWindow.showAtLocation(anchor, gravity, 0, 0);

        if (popupWindow.isShowing()) {
            setBackgroundAlpha(0.5f);
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(1);
                // 关掉后不再持有页面和弹窗，页面销毁后可被回收
                popupWindow = null;
                activity = null;
            }
        });

    }

    public static void popDismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            // Opacity is restored while activity is still set. dismiss then fires the listener,
            // which restores opacity again and clears both static fields.
            setBackgroundAlpha(1);
            popupWindow.dismiss();
        }
    }

    public static boolean isPopWindowShow() {
        // False both before any show call and after a dismissal, because the listener sets
        // popupWindow back to null.
        if (popupWindow != null && popupWindow.isShowing()) {
            return true;
        }
        return false;

    }

    private static void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Setting alpha changes the opacity of the whole Activity window: 0.5f makes it half
        // transparent, and 1 restores it. The dim flag is set again on every call, including the
        // restore.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = alpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

}
