/*
 * Fetches version data over HTTP on a background thread and hands the result back through a
 * Handler. The constructor builds the Handler on the calling thread's Looper. getAndroidVersion
 * picks GET, with a query string, or POST, with a JSON body. Each path starts a thread that reads
 * the whole response and posts one of three message codes. The Handler then passes the body to
 * VersionCallBack on success, or shows a toast with the message text on failure.
 */
package com.brasaro.zmupdate.update.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.brasaro.zmupdate.update.callback.VersionCallBack;
import com.brasaro.zmlive.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class GetVersionData {
    /**
     * Message codes shared by the worker threads and the Handler: success carries the response
     * body, and the other two carry a toast text.
     */
    private final int GETVERSIONSUCCEED = 101;//成功拿到版本数据
    private final int GETVERSIONFAILD = 102;//获取版本数据失败
    private final int OTHERERROR = 103;//网络或其他错误
    Handler handler;
    private Context context;

    private VersionCallBack versionCallBack;

    public GetVersionData(Context context, VersionCallBack versionCallBack) {
        this.context = context;
        this.versionCallBack = versionCallBack;
        // Handler() binds to the Looper of the constructing thread and throws if that thread has
        // none, so construct this object on the main thread, where the callback and toasts then
        // run.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Codes other than the three below are dropped without effect.
                switch (msg.what) {
                    case GETVERSIONSUCCEED:
                        // msg.obj is the whole response body, which may be empty if the server
                        // sent nothing.
                        String json = (String) msg.obj;
                        //回调返回json数据
                        GetVersionData.this.versionCallBack.getAndroidVersion(json);
                        break;
                    case GETVERSIONFAILD:
                        // For both failure codes, msg.obj is the toast text set by the worker
                        // thread.
                        ToastUtil.showShortToast((String) msg.obj);
                        break;
                    case OTHERERROR:
                        ToastUtil.showShortToast((String) msg.obj);
                        break;
                }

            }
        };

    }

    /**
     * Selectors for getAndroidVersion; only GETMETHOD is tested there, so any other number means
     * POST.
     */
    public static int GETMETHOD = 1;
    public static int POSTMETHOD = 2;

    //通过包名取得版本的请求链接
    public void getAndroidVersionGet(String path, HashMap<String, Object> hashMap) {
        // Builds the query string by hand: the first pair follows the '?' and later ones get '&',
        // so {a=1, b=2} gives path?a=1&b=2 in the map's iteration order, which HashMap does not
        // fix. An empty map leaves a trailing '?'.
        String urlPath = path + "?";

        for (String key : hashMap.keySet()) {
            // Each value must be a String, or the cast throws on the calling thread before any
            // request starts; a null value is written as the text null.
            String value = (String) hashMap.get(key);
            if (urlPath.endsWith("?")) {
                urlPath = urlPath + key + "=" + value;
            } else {
                urlPath = urlPath + "&" + key + "=" + value;
            }

        }

        // Copied into an effectively final local so the anonymous Runnable can capture it.
        String finalUrlPath = urlPath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Declared outside the try so the finally block can disconnect it on every path.
                HttpURLConnection conn = null;
                try {


                    String json = null;
                    URL url = new URL(finalUrlPath);
                    conn = (HttpURLConnection) url.openConnection();
                    //设置请求类型为get类型（GEt必须为大写）
                    conn.setRequestMethod("GET");
                    //设置请求超时时间
                    conn.setConnectTimeout(5000);
                    // The stream is opened before the status check. For a status of 400 or above,
                    // getInputStream throws, so such replies land in the catch and report the
                    // network error rather than the failure text.
                    InputStream in = conn.getInputStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    //创建一个StringBuilder对字符串进行拼接
                    StringBuilder sb = new StringBuilder();
                    //判断一下响应码是否为200，是则表示响应成功，否则失败
                    if (conn.getResponseCode() == 200) {
                        //通过循环将读取的值赋给line,不为空则进入循环
                        String line;
                        // readLine drops line breaks, so a body "a\nb" is delivered as "ab".
                        while ((line = br.readLine()) != null) {
                            //将line的值不断地追加到SB，直到line的值为null，跳出循环
                            sb.append(line);

                        }
                        //将拿到的字符串转换成String
                        json = sb.toString();

                        // Message.obtain reuses a pooled Message; the Handler receives it later on
                        // its own thread.
                        Message message = Message.obtain();
                        message.what = GETVERSIONSUCCEED;
                        message.obj = json;
                        handler.sendMessage(message);
                        Log.e("TAG", "版本 成功获取版本 " + json);

                    } else {
                        Message message = Message.obtain();
                        message.what = GETVERSIONFAILD;
                        message.obj = "版本获取失败";
                        handler.sendMessage(message);
                        Log.e("TAG", "版本 版本获取失败");
                    }
                    // Reached only when no exception occurs; the finally block still disconnects
                    // either way.
                    br.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a malformed URL or a timeout, produces the third
                    // code.
                    Message message = Message.obtain();
                    message.obj = "网络连接失败，请稍后重试";
                    message.what = OTHERERROR;
                    handler.sendMessage(message);
                    Log.e("TAG", "版本 网络连接失败，请稍后重试");
                } finally {
                    // 出错时也断开连接，释放它的流
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    //提供通过POST取得版本数据。
    private void getAndroidVersionPost(String urlPath, HashMap<String, Object> map) {

        //为提交的值进行json转换
        Gson gson = new Gson();
        // Serializes the whole map as the JSON request body on the calling thread, so one entry
        // pkg=x becomes {"pkg":"x"}; unlike the GET path, values need not be strings.
        String json = gson.toJson(map);

        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    URL url = new URL(urlPath);

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Output must be enabled before getOutputStream, and the body is fully written
                    // and closed before getResponseCode reads the reply.
                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    conn.setConnectTimeout(5000);
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestMethod("POST");

                    conn.setRequestProperty("Content-Type", "application/json");

                    //写入请求参数
                    OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                    out.append(json);
                    out.flush();
                    out.close();

                    if (conn.getResponseCode() == 200) {

                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        // This local shadows the captured request body and collects the reply,
                        // again without line breaks.
                        String json = "";
                        String line = null;
                        while ((line = bufferedReader.readLine()) != null) {

                            json = json + line;

                        }
                        bufferedReader.close();
                        // Uses the same three codes as the GET path, so the Handler treats both
                        // methods alike.
                        Message message = new Message();
                        message.obj = json;
                        message.what = GETVERSIONSUCCEED;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.obj = "版本获取失败";
                        message.what = GETVERSIONFAILD;
                        handler.sendMessage(message);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.obj = "网络连接失败，请稍后重试";
                    message.what = OTHERERROR;
                    handler.sendMessage(message);
                }
            }

        }.start();
    }

    //获取版本提供  get——post方式切换
    public void getAndroidVersion(String urlPath, HashMap<String, Object> map, int METHOD) {
        // Only GETMETHOD (1) gives GET; 2 or any other value, such as 0, goes to POST.
        if (GETMETHOD == METHOD) {
            getAndroidVersionGet(urlPath, map);
        } else {
            getAndroidVersionPost(urlPath, map);
        }

    }


    /**
     * Returns the Content-Length header as a number, or -1 when the connection is null or the
     * header is absent, empty or unparsable; "1024" gives 1024 and "abc" gives -1.
     */
    private long getContentSize(HttpURLConnection conn) {

        if (conn == null) {

            return -1;

        }

        long size = -1;

        String contentLength = conn.getHeaderField("Content-Length");

        if (!TextUtils.isEmpty(contentLength)) {

            try {

                size = Long.parseLong(contentLength);

            } catch (NumberFormatException e) {

                e.printStackTrace();

            }

        }

        return size;

    }

}
