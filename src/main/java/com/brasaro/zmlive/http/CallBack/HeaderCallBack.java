/*
 * Callback invoked after a token refresh, given the tag of the request to resend.
 */
package com.brasaro.zmlive.http.CallBack;

public interface HeaderCallBack {
    //token过期执行刷新token 回调
    void getAuthRefresh(String headType);
}
