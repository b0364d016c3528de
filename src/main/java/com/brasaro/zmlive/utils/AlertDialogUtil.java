/*
 * Builds, without showing, a tips dialog from the view_dialog_version layout and returns it to the
 * caller. The title or cancel button is hidden when its text is empty, and both buttons close the
 * dialog before calling one shared listener. The dialog width is set to 90% of the screen height
 * in landscape and of the screen width otherwise, using the screen-size helpers below.
 */
package com.brasaro.zmlive.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brasaro.zmlive.R;
import com.brasaro.zmlive.helper.CommonHelper;

public class AlertDialogUtil {

    /**
     * title and cancelstr are read with length(), so null for either throws; pass an empty string
     * to hide that part instead. The caller must call show() on the returned dialog.
     */
    public static Dialog getTipsDialog(final Activity activity, String title, String content, String okstr, String cancelstr, final OnClickButtonListener buttonListener) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        dialog.setContentView(R.layout.view_dialog_version);//这里设置dialog的内容

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Only the buttons or the back key close it; a back-key cancel does not reach the
        // listener.
        dialog.setCanceledOnTouchOutside(false);
        if (CommonHelper.isLandscape(activity)) {
            params.width = (int) (getScreenHeight(activity) * 0.9);
        } else {
            params.width = (int) (getScreenWidth(activity) * 0.9);
        }

        ((TextView)dialog.findViewById(R.id.text)).setText(content);
        Button cancelButton = dialog.findViewById(R.id.cancel_bt);
        cancelButton.setText(cancelstr);
        if (cancelstr.length() == 0) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }

        if (title.length() == 0) {
            dialog.findViewById(R.id.title).setVisibility(View.GONE);
        } else {
            ((TextView)dialog.findViewById(R.id.title)).setText(title);
        }
        Button okButton = dialog.findViewById(R.id.ok_bt);
        okButton.setText(okstr);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismiss runs first, so the dialog is already closing even if the listener
                // throws.
                dialog.dismiss();
                buttonListener.cancel();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // ok always receives a null bundle from this dialog.
                buttonListener.ok(null);
            }
        });
        return dialog;
    }

    /**
     * 同上，isShowCancel 为 false 时隐藏取消按钮
     */
    public static Dialog getTipsDialog(Activity activity, String title, String content, String okstr, String cancelstr, boolean isShowCancel, OnClickButtonListener buttonListener) {
        // Mapping false to an empty cancel text reuses the hide-on-empty rule of the main
        // overload.
        return getTipsDialog(activity, title, content, okstr, isShowCancel ? cancelstr : "", buttonListener);
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Metrics come from the default display in its current orientation, so width and height
        // swap on rotation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public interface OnClickButtonListener {
        void ok(Bundle bundle);
        void cancel();
    }

}
