/*
 * Holds one Retrofit instance whose OkHttp client adds an Authorization header from saved
 * preferences to requests, and uses it to create API service interfaces against
 * ApiUrlConfig.BASE_URL_ZJCLASS. getInstance builds the instance lazily and builds a new one
 * whenever the configured base URL no longer matches the one it was built with. Services should
 * therefore be created through getInstance rather than kept from an old manager. Interceptors run
 * in the order they are added: HeaderInterceptor, then the token step, then CodeInterceptor.
 */
package com.brasaro.tianshi.http;

import android.text.TextUtils;

import com.brasaro.tianshi.TianShiApplication;
import com.brasaro.tianshi.helper.SPHelper;
import com.brasaro.tianshi.http.Interceptor.CodeInterceptor;
import com.brasaro.tianshi.http.Interceptor.HeaderInterceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 带登录头的 Retrofit：每个请求都带上 SP 里的 access_token（Authorization: Bearer token）
 */
public class RetrofitServiceManager {

    private static RetrofitServiceManager instance;
    private Retrofit mRetrofit;
    /**
     * 建立时的 ApiUrlConfig.BASE_URL_ZJCLASS，地址改了就重建
     */
    private String baseUrl;

    private RetrofitServiceManager() {
        baseUrl = ApiUrlConfig.BASE_URL_ZJCLASS;
        // Each rebuild creates a new OkHttpClient, which has its own connection pool.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // 每次请求时读取，登录/刷新后的新 token 立即生效
                        String token = SPHelper.getString(TianShiApplication.getInstance(), "access_token");
                        Request request = chain.request();
                        // With no saved token, as before login, the request goes out unchanged;
                        // otherwise header replaces any Authorization value already set rather
                        // than adding a second one.
                        if (!TextUtils.isEmpty(token)) {
                            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .addInterceptor(new CodeInterceptor())
                .build();
        mRetrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized RetrofitServiceManager getInstance() {
        // synchronized stops two threads from building two managers at once, and the equals check
        // means a changed base URL is noticed on the next call.
        if (instance == null || !instance.baseUrl.equals(ApiUrlConfig.BASE_URL_ZJCLASS)) {
            instance = new RetrofitServiceManager();
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }
}
