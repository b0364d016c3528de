// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): turns the activity between portrait and
// landscape, on a tap or, while enabled, when the device is turned.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

public class OrientationUtils {
    private final Activity activity;
    private final OrientationEventListener listener;
    private int lastZone = -1;

    public OrientationUtils(Activity activity, NormalGSYVideoPlayer player) {
        this.activity = activity;
        // The listener starts disabled and follows the device only after setEnable(true), while
        // the library's constructor enables it at once; the player argument is not used.
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                // 只在设备转到另一个方向时跟随: 0 竖屏, 1 横屏, 2 反向横屏
                int zone = degrees == ORIENTATION_UNKNOWN ? -1 : degrees <= 30 || degrees >= 330 ? 0
                        : degrees >= 240 && degrees <= 300 ? 1 : degrees >= 60 && degrees <= 120 ? 2 : -1;
                if (zone < 0 || zone == lastZone) {
                    return;
                }
                lastZone = zone;
                OrientationUtils.this.activity.setRequestedOrientation(zone == 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : zone == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        };
    }

    public void setEnable(boolean enable) {
        if (enable) {
            listener.enable();
        } else {
            listener.disable();
        }
    }

    public void resolveByClick() {
        activity.setRequestedOrientation(isLand() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** Back to portrait if turned to landscape. */
    public void backToProtVideo() {
        if (isLand()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void releaseListener() {
        listener.disable();
    }

    private boolean isLand() {
        int orientation = activity.getRequestedOrientation();
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }
}
