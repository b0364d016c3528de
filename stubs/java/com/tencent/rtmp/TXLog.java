// Stand-in for Tencent LiteAV's com.tencent.rtmp.TXLog (the SDK's log, native in the real SDK): writes to
// android.util.Log.
package com.tencent.rtmp;

import android.util.Log;

public class TXLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
