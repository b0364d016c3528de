/*
 * Starts a Node stub backend once per JVM, points the static URLs of both apps' ApiUrlConfig at
 * it, and gives tests plain HttpURLConnection helpers to call it directly. url() is the entry
 * point: it lazily calls start(), which spawns the process, reads its stdout up to the "PORT n"
 * line and hands the rest to a daemon drain thread. The URL and the Process live in system
 * properties so every sandbox copy of this class shares one server, while the per-copy configured
 * field makes each copy rewrite its own ApiUrlConfig. restart() kills the process and drops the
 * URL so the next url() spawns a fresh one.
 */
package com.brasaro.tianshi;

import com.brasaro.tianshi.http.ApiUrlConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 测试用替身后端：每个 JVM 启动一次 node stubs/server/server.js 0，读出 "PORT n" 这一行，
 * 把 tianshi 和 zmlive 的 ApiUrlConfig 指向 http://127.0.0.1:n/，JVM 退出时关掉它
 */
public final class StubServer {

    // 地址和进程存在系统属性里：Robolectric 的每个沙箱各有一份本类，但共用同一个进程
    private static final String KEY = "tianshi.stubserver.url";
    private static final String PROCESS = "tianshi.stubserver.process";
    /**
     * Last URL this copy of the class wrote into ApiUrlConfig; unlike the properties it is per
     * sandbox, so a new sandbox starts with null here and reconfigures even though the server is
     * already running.
     */
    private static String configured;

    /** 重新启动替身后端：每个测试都从 seed.json 的状态开始 */
    public static synchronized void restart() {
        Object old = System.getProperties().get(PROCESS);
        if (old != null) {
            ((Process) old).destroy();
            // Only the URL key is removed; the PROCESS entry is replaced when url() calls start()
            // again.
            System.getProperties().remove(KEY);
        }
        url();
    }

    /** 替身后端地址（以 / 结尾），第一次调用时启动它并设置 ApiUrlConfig */
    public static synchronized String url() {
        String url = System.getProperty(KEY);
        if (url == null) {
            url = start();
            System.setProperty(KEY, url);
        }
        // Also covers restart: the new server reports a new port, the URL differs from configured,
        // and every field is rewritten.
        if (!url.equals(configured)) {
            configured = url;
            ApiUrlConfig.BASE_URL_ZJCLASS = url;
            ApiUrlConfig.DOWNLOAD_URL = url;
            ApiUrlConfig.Base_URL_BMS = url;
            ApiUrlConfig.UPDATE_URL = url + "api/v1.0/infoVersion";
            ApiUrlConfig.WX_API_URL = url;
            ApiUrlConfig.IMAGES_URL = url + "bucket/";
            ApiUrlConfig.CDN_URL = url + "bucket/";
            com.brasaro.zmlive.http.ApiUrlConfig.BASE_URL_ZJCLASS = url;
        }
        return url;
    }

    /** GET 替身后端的 path（如 "stub/sms?phone=13800138000"），返回响应正文；状态码 400 以上返回 null */
    public static String get(String path) {
        return request("GET", path, null, null);
    }

    /** POST 到替身后端（参数在 path 的查询串里），authorization 为请求头（可为 null）；返回响应正文，400 以上为 null */
    public static String post(String path, String authorization) {
        return request("POST", path, null, authorization);
    }

    /**
     * 请求替身后端：form 为表单正文（可为 null），authorization 为 Authorization 请求头（可为 null）；
     * 返回响应正文，状态码 400 以上返回 null
     */
    public static String request(String method, String path, String form, String authorization) {
        try {
            // The leading slash is stripped because url() already ends with one, so "/stub/sms"
            // and "stub/sms" reach the same address; url() also starts the server if needed.
            HttpURLConnection conn = (HttpURLConnection) new URL(url() + path.replaceFirst("^/", "")).openConnection();
            conn.setRequestMethod(method);
            if (authorization != null) {
                conn.setRequestProperty("Authorization", authorization);
            }
            // POST always opens the output stream and writes a body, zero bytes when form is null.
            if (method.equals("POST")) {
                conn.setDoOutput(true);
                try (OutputStream body = conn.getOutputStream()) {
                    body.write(form == null ? new byte[0] : form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Error statuses return null before the body is read, because HttpURLConnection throws
            // from getInputStream for them.
            if (conn.getResponseCode() >= 400) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // Copies in 4 KB chunks until read returns -1 at end of stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Wraps I/O failures as unchecked so test methods need no throws clause; the message
            // names the method and path.
            throw new IllegalStateException(method + " " + path + " 失败", e);
        }
    }

    /** 像 app 一样用短信验证码登录（新号码即注册），返回令牌 */
    public static String login(String phone) {
        // Sends the code first so the stub records it, then fetches that code from stub/sms and
        // submits it to login; a number the stub has not seen becomes a new user.
        post("api/v1.0/sendCode?event=login&user_phone=" + phone, null);
        String body = post("api/v1.0/login?client=app&event=login&user_phone=" + phone
                + "&code=" + get("stub/sms?phone=" + phone), null);
        // The token is taken by regex from the raw JSON, as the first "token":"..." string value;
        // no match throws with the body in the message.
        Matcher m = Pattern.compile("\"token\":\"([^\"]+)\"").matcher(body);
        if (!m.find()) {
            throw new IllegalStateException("登录失败：" + body);
        }
        return m.group(1);
    }

    private static String start() {
        try {
            // Port argument 0 is paired with reading the real port from the PORT line; the last
            // argument is the bucket directory, from the qiniu.bucket property or else
            // tmpdir/qiniu-bucket.
            final Process process = new ProcessBuilder("node", "stubs/server/server.js", "0",
                    // 七牛替身（UploadManager）存文件的目录，替身后端在 /bucket/ 下提供它
                    System.getProperty("qiniu.bucket", new File(System.getProperty("java.io.tmpdir"), "qiniu-bucket").getPath())).redirectErrorStream(true).start();
            // Stored before the port is read, so restart() can destroy even a process that is
            // still starting; the shutdown hook kills it when the JVM exits.
            System.getProperties().put(PROCESS, process);
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            // Lines before PORT are echoed with a [stub] prefix; redirectErrorStream merges
            // stderr, so startup errors appear here too.
            while ((line = reader.readLine()) != null && !line.startsWith("PORT ")) {
                System.out.println("[stub] " + line);
            }
            // End of stream without a PORT line means the process exited before listening.
            if (line == null) {
                throw new IllegalStateException("替身后端没有启动（先在 stubs/server 里 npm ci）");
            }
            // 继续读掉输出（短信验证码等日志），免得管道塞满
            Thread drain = new Thread(() -> reader.lines().forEach(l -> System.out.println("[stub] " + l)));
            drain.setDaemon(true);
            drain.start();
            return "http://127.0.0.1:" + line.substring(5).trim() + "/";
        } catch (IOException e) {
            throw new IllegalStateException("启动替身后端失败", e);
        }
    }
}
