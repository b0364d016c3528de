/*
 * Starts or stops the frame animation on a loading ImageView. With no background, the cast gives
 * null and start or stop throws NullPointerException.
 */
package com.brasaro.tianshi.utils;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

public class LoadingUtil {

    /**
     * 开始或停止加载动画，ivLoading 的背景必须是 AnimationDrawable
     */
    public static void startOrStopAnim(boolean isStart, ImageView ivLoading) {
        AnimationDrawable drawable = (AnimationDrawable) ivLoading.getBackground();
        if (isStart) {
            drawable.start();
        } else {
            drawable.stop();
        }
    }
}
