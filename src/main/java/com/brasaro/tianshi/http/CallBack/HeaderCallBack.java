/*
 * Lets a loader replay the request named by headType once a token refresh succeeds.
 */
package com.brasaro.tianshi.http.CallBack;

//重新获取token的CallBack
public interface HeaderCallBack {
    void getAuthRefresh(String headType);
}
