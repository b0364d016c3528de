/*
 * Refreshes the access token through DataMianServer and, on success, stores it in shared
 * preferences and hands the headType tag back to the HeaderCallBack so the caller can resend its
 * request. The constructor builds the service and fixes callback and tag, so each instance serves
 * one refresh for one tag.
 */
package com.brasaro.zmlive.http.Data;

import com.brasaro.zmlive.ZMLiveLibraryApp;
import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.zmlive.http.BaseObserver;
import com.brasaro.zmlive.http.CallBack.HeaderCallBack;
import com.brasaro.zmlive.http.DataMianServer;
import com.brasaro.tianshi.http.ObjectLoader;
import com.brasaro.zmlive.http.RetrofitServiceManager;
import com.google.gson.JsonObject;

public class GetHeaderUtil extends ObjectLoader {
    private String TAG = "GetHeaderUtil liveapp";
    private DataMianServer dataMianServer;
    private String headType;
    private HeaderCallBack headerCallBack;

    public GetHeaderUtil(HeaderCallBack headerCallBack, String headType) {
        this.headerCallBack = headerCallBack;
        this.headType = headType;
        dataMianServer = RetrofitServiceManager.getInstance().create(DataMianServer.class);
    }

    /**
     * 刷新token
     */
    public void getAuthRefresh() {
        // Only a meta code of 200 stores the token and calls back; any other code or a transport
        // failure does nothing, so the callback never fires and the caller resends nothing.
        observe(dataMianServer.getAuthRefresh()).subscribe(new BaseObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                JsonObject jsonObjectMetaData = response.getAsJsonObject("meta");
                if (jsonObjectMetaData.get("code").getAsInt() == 200) {
                    // Joins token_type and access_token with one space, e.g. "Bearer" and "xyz"
                    // give "Bearer xyz".
                    String accessToken = response.get("data").getAsJsonObject().get("token_type").getAsString() + " " + response.get("data").getAsJsonObject().get("access_token").getAsString();
                    //刷新head
                    SPHelper.saveString(ZMLiveLibraryApp.getInstance(), "zmlive_access_token", accessToken);
                    //执行网络请求
                    headerCallBack.getAuthRefresh(headType);
                }


            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }


}
