// Stand-in for the Qiniu upload SDK (com.qiniu.android): outcome of one upload.
package com.qiniu.android.http;

/**
 * This stub keeps only the status, error and key. The SDK's ResponseInfo also carries the request
 * id, host and timing of the request.
 */
public class ResponseInfo {
    public static final int InvalidToken = -5;
    public static final int FileError = -3;
    public static final int Cancelled = -2;

    public final int statusCode;
    public final String error;
    public final String key;

    public ResponseInfo(int statusCode, String error, String key) {
        this.statusCode = statusCode;
        this.error = error;
        this.key = key;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + ", key:" + key + "}";
    }
}
