/*
 * Works the same way as RetrofitServiceManager, as a lazy singleton that is rebuilt when the base
 * URL changes, but its client has only HeaderInterceptor and CodeInterceptor, so no Authorization
 * token is added. It keeps its own instance and client, apart from the manager that adds the
 * token.
 */
package com.brasaro.tianshi.http;

import com.brasaro.tianshi.http.Interceptor.CodeInterceptor;
import com.brasaro.tianshi.http.Interceptor.HeaderInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 不带登录头的 Retrofit（验证码、登录、找回密码等）
 */
public class RetrofitServiceManagerNoHeader {

    private static RetrofitServiceManagerNoHeader instance;
    private Retrofit mRetrofit;
    /**
     * 建立时的 ApiUrlConfig.BASE_URL_ZJCLASS，地址改了就重建
     */
    private String baseUrl;

    private RetrofitServiceManagerNoHeader() {
        baseUrl = ApiUrlConfig.BASE_URL_ZJCLASS;
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new CodeInterceptor())
                .build();
        mRetrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized RetrofitServiceManagerNoHeader getInstance() {
        // A changed ApiUrlConfig.BASE_URL_ZJCLASS replaces the instance, while services created
        // earlier still point at the old URL.
        if (instance == null || !instance.baseUrl.equals(ApiUrlConfig.BASE_URL_ZJCLASS)) {
            instance = new RetrofitServiceManagerNoHeader();
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }
}
