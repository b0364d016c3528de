/*
 * A NormalGSYVideoPlayer with only the code and XML constructors, so it can be built in code or
 * inflated from a layout.
 */
package com.brasaro.tianshi.view;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

/**
 * 课程视频播放器(布局中使用)
 */
public class MyNormalGSYVideoPlayer extends NormalGSYVideoPlayer {

    public MyNormalGSYVideoPlayer(Context context) {
        super(context);
    }

    public MyNormalGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
