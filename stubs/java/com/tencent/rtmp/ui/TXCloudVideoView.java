// Stand-in for Tencent LiteAV's com.tencent.rtmp.ui.TXCloudVideoView: the FrameLayout TRTC renders a
// user's video into. While a stream is shown, TRTCCloud keeps a TextureView in it (getHWVideoView).
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private String userId = "";

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** The surface a stream is rendered on, or null when no stream is shown here. */
    public TextureView getHWVideoView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextureView) {
                return (TextureView) getChildAt(i);
            }
        }
        return null;
    }
}
