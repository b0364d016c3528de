/*
 * Extends ObjectLoader and, each time an instance is created, builds a DataMianServer API proxy
 * from the RetrofitServiceManagerNoHeader singleton.
 */
package com.brasaro.tianshi.http.Loader;

import com.brasaro.tianshi.http.DataMianServer;
import com.brasaro.tianshi.http.ObjectLoader;
import com.brasaro.tianshi.http.RetrofitServiceManagerNoHeader;

/**
 * describe：网络请求加载器
 */
public class AuthNoHeaderLoader extends ObjectLoader {

    private String TAG = "AuthNoHeaderLoader liveapp";

    private DataMianServer dataMianServerNoHeader = RetrofitServiceManagerNoHeader.getInstance().create(DataMianServer.class);

}
