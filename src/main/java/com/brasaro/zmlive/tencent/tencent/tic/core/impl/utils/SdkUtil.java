package com.brasaro.zmlive.tencent.tencent.tic.core.impl.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class SdkUtil {

    /**
     * True when this process is the app's main one, whose name is the package name.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
