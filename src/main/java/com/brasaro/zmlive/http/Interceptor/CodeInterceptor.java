/*
 * OkHttp interceptor that reads each response body as text, logs it with the request URL, and
 * returns a copy of the response carrying a rebuilt body with the same content.
 */
package com.brasaro.zmlive.http.Interceptor;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CodeInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //拿到response
        Response response = chain.proceed(request);
        //解析response，得到返回值信息
        MediaType mediaType = response.body().contentType();

        // string() reads the whole body into memory and consumes it, which is why a new body is
        // built before returning.
        String resultStr = response.body().string();
        //刷新token接口的返回含 access_token，不写入日志
        if (!(request.url() + "").contains("/api/login/refresh")) {
            Log.i("liveapp code拦截器", "resultStr" + resultStr);
        }

        // Logged for every request, refresh calls included.
        Log.i("liveapp", request.url() + "/////");
        try {
            Map<String, Object> responseJsonMap = new Gson().fromJson(resultStr, new TypeToken<HashMap<String, Object>>() {
            }.getType());
        } catch (JsonParseException e) {
            // 正文不是 JSON 对象（HTML 错误页、纯文本、数组）时照样交给后面
        }

        Boolean isRefreshResponse = (request.url() + "").contains("/api/login/refresh");

        //创建返回新的body
        ResponseBody responseBody = ResponseBody.create(mediaType, resultStr);
        // The rebuilt body keeps the original content type so later converters parse it as before.
        response = response.newBuilder().body(responseBody).build();
        return response;
    }
}
