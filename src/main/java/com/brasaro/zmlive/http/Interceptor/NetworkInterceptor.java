/*
 * OkHttp interceptor whose intercept returns null without calling chain.proceed.
 */
package com.brasaro.zmlive.http.Interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        return null;
    }

}
