// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): leaves window full screen.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

public class GSYVideoManager {
    /** Closes the activity's full-screen player, if one is shown; true when it did. */
    public static boolean backFromWindowFull(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof NormalGSYVideoPlayer && ((NormalGSYVideoPlayer) child).clearFullscreenLayout()) {
                return true;
            }
        }
        return false;
    }
}
