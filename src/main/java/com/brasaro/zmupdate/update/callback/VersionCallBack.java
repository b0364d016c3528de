/*
 * Receives the raw version response body as a JSON string through one callback.
 */
package com.brasaro.zmupdate.update.callback;

public interface VersionCallBack {
    void getAndroidVersion(String Json);
}
