/*
 * The same Retrofit set-up as RetrofitServiceManager, except that the client runs only
 * CodeInterceptor, so requests carry no token. Like that class, it is rebuilt when the configured
 * base URL changes.
 */
package com.brasaro.zmlive.http;

import com.brasaro.zmlive.http.Interceptor.CodeInterceptor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 不带 Authorization 头的直播接口 Retrofit
 */
public class RetrofitServiceManagerNoHeader {
    private static RetrofitServiceManagerNoHeader mInstance;
    private final String baseUrl;
    private final Retrofit mRetrofit;

    private RetrofitServiceManagerNoHeader() {
        baseUrl = ApiUrlConfig.BASE_URL_ZJCLASS;
        mRetrofit = new Retrofit.Builder()
                .client(new OkHttpClient.Builder().addInterceptor(new CodeInterceptor()).build())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * 地址配置改变后(如测试改了 BASE_URL_ZJCLASS)重新创建
     */
    public static synchronized RetrofitServiceManagerNoHeader getInstance() {
        // Services created before a rebuild still use the old Retrofit and its old URL; callers
        // must fetch the instance again to pick up a changed address.
        if (mInstance == null || !mInstance.baseUrl.equals(ApiUrlConfig.BASE_URL_ZJCLASS)) {
            mInstance = new RetrofitServiceManagerNoHeader();
        }
        return mInstance;
    }

    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }
}
