/*
 * Routes requests by a "base_url" marker header. When the header is present, it is stripped and
 * the request's scheme, host and port are replaced with those of one of three configured base
 * URLs, while the path and query stay the same. Requests without the header pass through
 * unchanged.
 */
package com.brasaro.tianshi.http.Interceptor;

import com.brasaro.tianshi.http.ApiUrlConfig;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    private String TAG = "HeaderInterceptor liveapp";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request requestOrigin = chain.request();

        if (null != requestOrigin) {
            Request.Builder newBuilder = requestOrigin.newBuilder();
            // Only the first value decides the target, and removeHeader drops every value, so the
            // marker never goes over the wire.
            List<String> base_urlList = requestOrigin.headers("base_url");

            if (base_urlList.size() > 0) {
                newBuilder.removeHeader("base_url");
                HttpUrl httpUrl = null;

                String base_url = base_urlList.get(0);

                if (("zjplat").equals(base_url)){
                    httpUrl = HttpUrl.parse(ApiUrlConfig.DOWNLOAD_URL);


                }else if(("brasaro").equals(base_url)){
                    httpUrl = HttpUrl.parse(ApiUrlConfig.Base_URL_BMS);


                }else{
                    // Any value other than the two names above falls back to this address.
                    httpUrl = HttpUrl.parse(ApiUrlConfig.BASE_URL_ZJCLASS);
                }

                Request newRequest = newBuilder
                        .url(requestOrigin.url().newBuilder()
                                .scheme(httpUrl.scheme())
                                .host(httpUrl.host())
                                .port(httpUrl.port())
                                .build())
                        .build();


                return chain.proceed(newRequest);

            } else {
                return chain.proceed(requestOrigin);
            }
        } else {
            return null;
        }


    }

}
