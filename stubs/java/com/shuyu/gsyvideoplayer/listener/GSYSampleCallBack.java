// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): player events; override what is needed.
// objects[0] is the title, objects[1] the player.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {
    public void onPrepared(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }

    public void onPlayError(String url, Object... objects) {
    }
}
