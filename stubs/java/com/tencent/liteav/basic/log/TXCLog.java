// Stand-in for Tencent LiteAV's com.tencent.liteav.basic.log.TXCLog (the SDK's inner log, native in the
// real SDK): writes to android.util.Log.
package com.tencent.liteav.basic.log;

import android.util.Log;

public class TXCLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
