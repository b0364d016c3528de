/*
 * Shared window sizing for the dialogs built by its subclasses.
 */
package com.brasaro.zmui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.brasaro.zmlive.helper.CommonHelper;

/**
 * Dialog基类
 */
public class ZMUIBaseDialog {

    /**
     * Sets the width to 90% of the screen width, or of the height in landscape, and turns
     * outside-touch cancel off, so callers that want it must enable it afterwards.
     */
    public static void setWidth(Dialog dialog, Context context) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.setCanceledOnTouchOutside(false);
        if (CommonHelper.isLandscape(context)) {
            params.width = (int) (CommonHelper.getScreenHeight(context) * 0.9);
        } else {
            params.width = (int) (CommonHelper.getScreenWidth(context) * 0.9);
        }
    }
}
