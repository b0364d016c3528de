/*
 * Reports whether the app may post notifications by asking AppOpsManager, through reflection, for
 * the mode of its OP_POST_NOTIFICATION operation for this app's uid and package. Only an explicit
 * allowed mode returns true; any reflection failure returns false.
 */
package com.brasaro.tianshi.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationHelper {
    /**
     * app push opened code
     */
    public static final int REQUEST_Notification_CODE = 130;

    /**
     * 通过反射检查通知权限是否开启
     *
     * @param context
     * @return
     */
    public static boolean isNotificationEnabled(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            // The NoThrow variant returns a mode code instead of throwing when the operation is
            // denied.
            Method checkOpNoThrowMethod = appOpsClass.getMethod(
                    "checkOpNoThrow",
                    Integer.TYPE,
                    Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the object passed to get is ignored and only the field's int
            // value matters.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled; the ignored, errored and default modes all give
            // false.
            return (int) checkOpNoThrowMethod.invoke(
                    mAppOps,
                    value,
                    uid,
                    pkg
            ) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // A missing method or field on the running platform, or any other reflection error,
            // ends up here and the method returns false.
            e.printStackTrace();
        }
        return false;
    }
}
