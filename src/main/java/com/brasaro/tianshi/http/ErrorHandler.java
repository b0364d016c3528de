/*
 * Turns a failed request's exception into a short message chosen by its type: HTTP status, no
 * connection or unknown host, timeout, JSON parse error, or anything else.
 */
package com.brasaro.tianshi.http;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;

/**
 * 把请求异常翻译成提示文字，放在返回的 map 的 "msg" 里
 */
public class ErrorHandler {

    public static Map<String, Object> handleException(Throwable e) {
        Map<String, Object> map = new HashMap<>();
        String msg;
        // The checks run in order with instanceof, so a subclass lands in the first branch it
        // matches; an HttpException with code 500, for example, gives a message ending in (500).
        if (e instanceof HttpException) {
            msg = "服务器错误(" + ((HttpException) e).code() + ")";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            msg = "网络连接失败，请检查网络";
        } else if (e instanceof SocketTimeoutException) {
            msg = "网络连接超时";
        } else if (e instanceof JsonParseException) {
            msg = "数据解析错误";
        } else {
            msg = "未知错误";
        }
        map.put("msg", msg);
        return map;
    }
}
