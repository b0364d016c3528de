// Stand-in for the Qiniu upload SDK (com.qiniu.android): lets the caller stop an upload.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
