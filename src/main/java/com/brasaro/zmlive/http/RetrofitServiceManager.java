/*
 * Builds one Retrofit for the live API on the configured base URL. Its OkHttp client runs two
 * interceptors: the first adds the saved token as the Authorization header, and the second is
 * CodeInterceptor. Gson conversion and RxJava2 call adapters are added as well. getInstance
 * rebuilds the Retrofit whenever the configured base URL differs from the one it was built with,
 * and create makes service interfaces from it.
 */
package com.brasaro.zmlive.http;

import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.zmlive.ZMLiveLibraryApp;
import com.brasaro.zmlive.http.Interceptor.CodeInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 直播接口的 Retrofit，每个请求带 Authorization 头(已保存的 "<token_type> <access_token>")
 */
public class RetrofitServiceManager {
    private static RetrofitServiceManager mInstance;
    private final String baseUrl;
    private final Retrofit mRetrofit;

    private RetrofitServiceManager() {
        baseUrl = ApiUrlConfig.BASE_URL_ZJCLASS;
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // The token is read on every request, so a new login applies without a
                    // rebuild; a missing or empty token sends the request without the header.
                    String token = SPHelper.getString(ZMLiveLibraryApp.getInstance(), "zmlive_access_token");
                    Request.Builder builder = chain.request().newBuilder();
                    if (token != null && token.length() > 0) {
                        builder.header("Authorization", token);
                    }
                    return chain.proceed(builder.build());
                })
                .addInterceptor(new CodeInterceptor())
                .build();
        mRetrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * 地址配置改变后(如测试改了 BASE_URL_ZJCLASS)重新创建
     */
    public static synchronized RetrofitServiceManager getInstance() {
        // The lock keeps two threads from each building an instance; a rebuild replaces the old
        // instance, but services already created from it keep the old URL.
        if (mInstance == null || !mInstance.baseUrl.equals(ApiUrlConfig.BASE_URL_ZJCLASS)) {
            mInstance = new RetrofitServiceManager();
        }
        return mInstance;
    }

    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }
}
