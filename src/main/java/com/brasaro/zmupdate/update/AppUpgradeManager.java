/*
 * Drives an in-app upgrade. GetVersionData fetches version JSON and calls back getAndroidVersion,
 * which compares the remote version code with the installed one and the stored ignored one, then
 * either sends TOLOGIN to the caller's Handler or shows a dialog. The dialog's callbacks start a
 * download, ignore the version, or defer. The download streams the APK on a worker thread while
 * the persisted task id acts as a cancel flag, and onDownloadEnd on the main thread installs or
 * marks failure. init must run first, since context and activity are used throughout.
 */
package com.brasaro.zmupdate.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.brasaro.zmupdate.update.callback.VersionCallBack;
import com.brasaro.zmupdate.update.http.GetVersionData;
import com.brasaro.zmupdate.update.internal.AppUpgradePersistentHelper;
import com.brasaro.zmupdate.update.internal.DownloadNotificationHelper;
import com.brasaro.zmupdate.update.internal.FoundVersionInfoDialog;
import com.brasaro.zmupdate.update.internal.UpgradeHelper;
import com.brasaro.zmupdate.update.internal.VersionInfo;
import com.brasaro.zmupdate.update.internal.VersionInfoDialogListener;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 版本检测：取版本信息，比已装版本新则弹框(强制 / 可选)，下载安装包到 Download 目录并在对话框里显示进度，完成后安装。
 * 没有可更新的版本或用户关闭可选更新时，给调用方的 Handler 发 TOLOGIN
 */
public class AppUpgradeManager implements VersionCallBack, VersionInfoDialogListener {
    private String TAG = "AppUpgradeManager";
    public static final int TOLOGIN = 0x101;//版本检测完毕
    public static final int INSTALL = 0x102;//去安装

    /**
     * Process-wide singleton, so callerHandler, versionInfo and downloadCall persist across
     * checks.
     */
    private static AppUpgradeManager instance;
    private Activity activity;
    private Context context;
    private Handler callerHandler;
    private VersionInfo versionInfo;
    private FoundVersionInfoDialog versionDialog;
    /**
     * Non-null only while a download runs; doUpdate uses it to avoid starting a second download
     * and onDownloadEnd clears it.
     */
    private Call downloadCall;
    /**
     * Runs progress and end callbacks posted from the download thread; INSTALL messages sent to it
     * open the installer for the downloaded file.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == INSTALL) {
                install();
            }
        }
    };

    public static synchronized AppUpgradeManager getInstance() {
        if (instance == null) {
            instance = new AppUpgradeManager();
        }
        return instance;
    }

    /**
     * Must be called before any check: context is used for preferences, package info and the
     * installer.
     */
    public void init(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * 在主线程调用，结果在主线程回调
     */
    public void checkLatestVersionBackground(Handler handler, String url, HashMap<String, Object> params, int method) {
        this.callerHandler = handler;
        // The handler is stored first so toLogin can reach it whenever the result arrives.
        new GetVersionData(context, this).getAndroidVersion(url, params, method);
    }

    @Override
    public void getAndroidVersion(String json) {
        // Only the "data" object of the response is mapped to VersionInfo, so the body must be a
        // JSON object with that field.
        versionInfo = new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().get("data"), VersionInfo.class);
        // 不比已装版本新，或是已忽略的可选更新：不提示
        if (versionInfo.getVersionCode() <= getInstalledVersionCode()
                || (!versionInfo.isForce() && versionInfo.getVersionCode() == AppUpgradePersistentHelper.getIgnoreVersion(context))) {
            // Example: installed 12, remote 13 optional with 13 ignored skips the dialog, while a
            // forced 13 is still shown.
            toLogin();
            return;
        }
        versionDialog = new FoundVersionInfoDialog(activity, versionInfo, false, this);
        if (versionInfo.isForce()) {
            versionDialog.show(mainHandler);
        } else {
            versionDialog.showOne(true, mainHandler);
        }
    }

    @Override
    public void doUpdate(Activity activity) {
        // 已在下载中时不重复下载
        if (downloadCall == null) {
            download();
        }
    }

    @Override
    public void doIgnore() {
        // Saves the version code so later checks skip this optional version; TOLOGIN is not sent
        // from here.
        AppUpgradePersistentHelper.saveIgnoreVersion(context, versionInfo.getVersionCode());
    }

    @Override
    public void doRemindMeLater() {
        toLogin();
    }

    public void cancleDownload() {
        // Removing the id stops the worker loop, which checks it after each read, and makes
        // onDownloadEnd treat the run as cancelled; cancelling the call can also end a blocked
        // read with an IOException.
        AppUpgradePersistentHelper.removeDownloadTaskId(context);
        if (downloadCall != null) {
            downloadCall.cancel();
        }
    }

    private void toLogin() {
        if (callerHandler != null) {
            callerHandler.sendEmptyMessage(TOLOGIN);
        }
    }

    private int getInstalledVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 0 so any remote version counts as newer.
            return 0;
        }
    }

    private File getApkFile() {
        // A fixed name under public Downloads, so download and install use the same path and each
        // download overwrites the last file.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), UpgradeHelper.downloadTempName(context.getPackageName()));
    }

    /**
     * 子线程流式写文件，进度回主线程；任务 id 被移除(取消)后停止
     */
    private void download() {
        // A timestamp id lets a download tell whether it is still the current one after a cancel
        // removes it or a new download replaces it.
        final long taskId = System.currentTimeMillis();
        AppUpgradePersistentHelper.saveDownloadTaskId(context, taskId);
        final File file = getApkFile();
        downloadCall = new OkHttpClient().newCall(new Request.Builder().url(versionInfo.getUrl()).build());
        new Thread(() -> {
            boolean succeed = false;
            // Blocks on the worker thread; try-with-resources closes the response on every exit.
            try (Response response = downloadCall.execute()) {
                if (response.isSuccessful()) {
                    // May be -1 when the size is unknown; progress then stays at 0.
                    long total = response.body().contentLength();
                    long sum = 0;
                    int lastProgress = -1;
                    file.getParentFile().mkdirs();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int len;
                        // Stops writing as soon as the stored id changes, leaving a partial file.
                        while ((len = in.read(buf)) != -1 && AppUpgradePersistentHelper.getDownloadTaskId(context) == taskId) {
                            out.write(buf, 0, len);
                            sum += len;
                            // For example, 4,000,000 of 10,000,000 bytes gives 40; only changed
                            // values are posted, so each percent reaches the main thread once.
                            int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                            // 100% 在下载完成后再报
                            if (progress != lastProgress && progress < 100) {
                                lastProgress = progress;
                                mainHandler.post(() -> onProgress(progress));
                            }
                        }
                    }
                    // A loop cut short by cancellation is not reported as a success.
                    succeed = AppUpgradePersistentHelper.getDownloadTaskId(context) == taskId;
                }
            } catch (IOException e) {
                Log.e(TAG, "下载失败" + e.getMessage());
            }
            boolean finalSucceed = succeed;
            // Posted after normal ends and IOExceptions alike, so downloadCall is cleared and the
            // notification removed.
            mainHandler.post(() -> onDownloadEnd(taskId, finalSucceed));
        }).start();
    }

    private void onProgress(int progress) {
        versionDialog.updateProgress(progress);
        DownloadNotificationHelper.showProgress(context, progress);
    }

    private void onDownloadEnd(long taskId, boolean succeed) {
        // Compared before the id is removed below, which would otherwise make every run look
        // cancelled.
        boolean canceled = AppUpgradePersistentHelper.getDownloadTaskId(context) != taskId;
        downloadCall = null;
        AppUpgradePersistentHelper.removeDownloadTaskId(context);
        DownloadNotificationHelper.cancelNotification(context);
        if (canceled) {
            return;
        }
        if (succeed) {
            // The loop never posts 100, so it is reported here.
            versionDialog.updateProgress(100);
            install();
        } else {
            // Uses the DownloadManager failure constant as the dialog's status code.
            versionDialog.updateStatus(DownloadManager.STATUS_FAILED);
        }
    }

    /**
     * 通过 zmlive 的 FileProvider 打开系统安装界面
     */
    private void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider registered as packageName + ".zmlive.provider";
        // the read grant lets the installer open the content URI.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".zmlive.provider", getApkFile()), "application/vnd.android.package-archive");
        // NEW_TASK is needed because context need not be an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
