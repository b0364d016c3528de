/*
 * Shows and removes one progress-bar notification for the APK download. Both methods use the same
 * fixed id, so each showProgress replaces the previous notification and cancelNotification clears
 * it.
 */
package com.brasaro.zmupdate.update.internal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * 下载进度通知(非强制更新时对话框已关闭，进度只在通知里看得到)
 */
public class DownloadNotificationHelper {
    private static final int NOTIFICATION_ID = 0x2d0;
    private static final String CHANNEL_ID = "zmupdate_download";

    public static void showProgress(Context context, int progress) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later require a channel; creating one that already exists does not
            // duplicate it, so this can run on every update.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
        }
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载新版本")
                .setContentText(progress + "%")
                .setProgress(100, progress, false)
                .setOnlyAlertOnce(true)
                .build());
    }

    public static void cancelNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
