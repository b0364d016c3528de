/*
 * Saves a bitmap to the gallery by passing it to a new CaptureViewHelper for the activity and
 * returning that helper's result.
 */
package com.brasaro.zmlive.helper;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * 图片保存到相册，与 CaptureViewHelper.saveImage 同一实现
 */
public class ImageHelper {

    public static boolean saveImage(Activity activity, Bitmap bmp) {
        return new CaptureViewHelper(activity).saveImage(bmp);
    }
}
