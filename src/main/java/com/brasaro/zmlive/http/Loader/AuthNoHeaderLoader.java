/*
 * Sends requests through the service built by RetrofitServiceManagerNoHeader, returning each as an
 * Observable passed through ObjectLoader.observe for callers to subscribe to.
 */
package com.brasaro.zmlive.http.Loader;

import com.brasaro.zmlive.http.DataMianServer;
import com.brasaro.tianshi.http.ObjectLoader;
import com.brasaro.zmlive.http.RetrofitServiceManagerNoHeader;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

public class AuthNoHeaderLoader extends ObjectLoader {
    private DataMianServer dataMianServerNoHeader;
    private String TAG = "AuthNoHeaderLoader liveapp";

    public AuthNoHeaderLoader() {
        this.dataMianServerNoHeader = RetrofitServiceManagerNoHeader.getInstance().create(DataMianServer.class);
    }


    /**
     * Forwards the message map to sendDingMess on the no-header service;
     * GetLiveData.sendLiveDDMess is the caller shown.
     */
    public Observable<JsonObject> sendDingMess(Map<String, Object> messstr) {
        return observe(dataMianServerNoHeader.sendDingMess(messstr));
    }




}
