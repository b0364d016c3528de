/*
 * Downloads course files with one shared OkHttp client into ApiUrlConfig.BASE_PATH and reports
 * progress codes to a single static listener. downloadFile queues the request and remembers its
 * Call so that cancleDownload can stop it. The body is streamed into a .tmp file next to the
 * target, which is renamed once the file is complete. checkFileExist lets a caller skip a file
 * that is already present and reports -2. Because the listener and the call are static, a new
 * download replaces the remembered call, and every download reports to the same listener.
 */
package com.brasaro.tianshi.utils;

import android.content.Context;

import com.brasaro.tianshi.http.ApiUrlConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 课程资料下载，文件保存在 ApiUrlConfig.BASE_PATH 下。进度通过监听回调，不在主线程:
 * 0-99 下载中的百分比，100 下载成功，-1 下载失败，-2 文件已存在，-3 暂停(取消)下载
 */
public class DownloadFileUtil {

    private static OkHttpClient client = new OkHttpClient();
    /**
     * Only the most recent download's Call is kept, so cancleDownload reaches only the latest
     * download.
     */
    private static Call mCall;
    private static onProgressChangeListener mListener;

    public interface onProgressChangeListener {
        void onProgressChange(int progress);
    }

    public static void setOnProgressChangeListener(onProgressChangeListener listener) {
        mListener = listener;
    }

    private static void notifyProgress(int progress) {
        if (mListener != null) {
            mListener.onProgressChange(progress);
        }
    }

    private static File getFile(String name) {
        return new File(ApiUrlConfig.BASE_PATH, name);
    }

    /**
     * 文件是否已下载，已存在时回调 -2
     */
    public static boolean checkFileExist(Context context, String name) {
        if (getFile(name).exists()) {
            notifyProgress(-2);
            return true;
        }
        return false;
    }

    /**
     * 下载文件，先写入 .tmp 文件，完成后改名，所以未下完的文件不会被当作已存在
     */
    public static void downloadFile(Context context, String name, String url) {
        final File file = getFile(name);
        final File tmpFile = new File(file.getPath() + ".tmp");
        final Call call = client.newCall(new Request.Builder().url(url).build());
        mCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("文件下载失败 " + e);
                // A failure after cancel is reported as -3 instead of -1.
                notifyProgress(call.isCanceled() ? -3 : -1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    notifyProgress(-1);
                    return;
                }
                File dir = file.getParentFile();
                // The target folder is created on the first download, together with any missing
                // parent folders.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // contentLength is -1 when the server sends no length, and the progress step below
                // then treats the total as unknown.
                long total = response.body().contentLength();
                long sum = 0;
                int lastProgress = -1;
                byte[] buf = new byte[8192];
                try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(tmpFile)) {
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Unknown length reports 0 until done; 100 is kept for the finished file.
                        int progress = total > 0 ? (int) Math.min(99, sum * 100 / total) : 0;
                        // Progress is reported only when the percentage changes, so a large file
                        // gives at most 100 progress calls instead of one for each 8 KB chunk.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            notifyProgress(progress);
                        }
                    }
                } catch (IOException e) {
                    LogUtil.e("文件下载中断 " + e);
                    // The partial .tmp file is deleted, so a later attempt starts from the
                    // beginning.
                    tmpFile.delete();
                    notifyProgress(call.isCanceled() ? -3 : -1);
                    return;
                }
                // When the rename fails, the temp file is deleted and the download is reported as
                // failed.
                if (tmpFile.renameTo(file)) {
                    notifyProgress(100);
                } else {
                    tmpFile.delete();
                    notifyProgress(-1);
                }
            }
        });
    }

    /**
     * 取消正在进行的下载
     */
    public static void cancleDownload() {
        if (mCall != null) {
            // Set to null after cancel, so a second call does nothing.
            mCall.cancel();
            mCall = null;
        }
    }
}
