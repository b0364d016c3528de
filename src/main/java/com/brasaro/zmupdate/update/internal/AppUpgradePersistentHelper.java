/*
 * Stores upgrade state in a private SharedPreferences file: the ignored version code and the id of
 * the running download. AppUpgradeManager treats a missing or changed download id as a cancel.
 */
package com.brasaro.zmupdate.update.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 持久化：被忽略的版本号、当前下载任务 id(被移除即视为取消下载)
 */
public class AppUpgradePersistentHelper {
    private static final String SP_NAME = "zmupdate";
    private static final String IGNORE_VERSION = "ignore_version_code";
    private static final String DOWNLOAD_TASK_ID = "download_task_id";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveIgnoreVersion(Context context, int versionCode) {
        // apply writes to disk asynchronously, but reads through the same preferences see the new
        // value at once.
        sp(context).edit().putInt(IGNORE_VERSION, versionCode).apply();
    }

    public static int getIgnoreVersion(Context context) {
        // Returns -1 when nothing has been ignored.
        return sp(context).getInt(IGNORE_VERSION, -1);
    }

    public static void saveDownloadTaskId(Context context, long taskId) {
        sp(context).edit().putLong(DOWNLOAD_TASK_ID, taskId).apply();
    }

    public static long getDownloadTaskId(Context context) {
        // Returns -1 when no id is stored, which no timestamp id can equal.
        return sp(context).getLong(DOWNLOAD_TASK_ID, -1);
    }

    public static void removeDownloadTaskId(Context context) {
        // Removal is the cancel signal that the download loop polls.
        sp(context).edit().remove(DOWNLOAD_TASK_ID).apply();
    }
}
