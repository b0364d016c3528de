// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): the message shared to WeChat.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
    public String title;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public final void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }

    /** What the message carries (the app shares images). */
    public interface IMediaObject {
    }
}
