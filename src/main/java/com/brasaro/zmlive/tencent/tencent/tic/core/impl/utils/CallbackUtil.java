/*
 * Null-tolerant helpers that pass a result or an error on to a TICCallback; the error path also
 * logs the message under the given tag, whether or not a callback was passed.
 */
package com.brasaro.zmlive.tencent.tencent.tic.core.impl.utils;

import com.brasaro.zmlive.tencent.tencent.tic.core.TICManager;
import com.tencent.liteav.basic.log.TXCLog;

public class CallbackUtil {

    public static void notifySuccess(TICManager.TICCallback callback, Object data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    public static void notifyError(TICManager.TICCallback callback, String TAG, int errCode, String errMsg) {
        if (callback != null) {
            callback.onError(TAG, errCode, errMsg);
        }
        TXCLog.e(TAG, errMsg);
    }
}
