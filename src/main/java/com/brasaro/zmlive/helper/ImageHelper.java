package com.brasaro.zmlive.helper;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * 图片保存到相册，与 CaptureViewHelper.saveImage 同一实现
 */
public class ImageHelper {

    public static void saveImage(Activity activity, Bitmap bmp) {
        new CaptureViewHelper(activity).saveImage(bmp);
    }
}
