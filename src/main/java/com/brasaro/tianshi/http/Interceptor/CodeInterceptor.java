/*
 * Passes each request on unchanged, then reads the whole response body into a string, logs it with
 * the request URL, tries to parse it as a JSON object, and returns a copy of the response that
 * carries the same text.
 */
package com.brasaro.tianshi.http.Interceptor;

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
  @Override public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();

    Response response = chain.proceed(request);
    // The content type is read before the body so the rebuilt body keeps the original media type.
    MediaType mediaType = response.body().contentType();
    String resultStr = response.body().string();

    Log.i("liveapp code拦截器","resultStr"+resultStr);

    Log.i("liveapp", (request.url() + "/////"));

    try {
      Map<String, Object> map = new Gson().fromJson(resultStr, new TypeToken<HashMap<String, Object>>(){}.getType());
    } catch (JsonParseException e) {
      // 正文不是 JSON 对象（HTML 错误页、纯文本、数组）时照样交给后面
    }

    // the body was consumed above, so a new one is built from the read string
    return response.newBuilder()
      .body(ResponseBody.create(mediaType,resultStr))
      .build();
  }
}
