/*
 * Supplies Sentry with event contexts: getContexts overrides the library helper to fill four maps,
 * os, device, app and custom, from Build constants, the inherited device queries and app settings.
 * The inner maps are put into the result before being filled, and since they are the same objects
 * the later entries show up in the returned map. Entries that depend on display metrics, memory
 * info or package info are added only when those lookups return non-null.
 */
package com.brasaro.zmlive.sentry;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.brasaro.zmlive.helper.CommonHelper;
import com.brasaro.tianshi.helper.SPHelper;

import io.sentry.android.event.helper.AndroidEventBuilderHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SelfEventBuilderHelper extends AndroidEventBuilderHelper {
    private Context ctx;

    /**
     * ctx is kept because getContexts passes it to the inherited query helpers and to CommonHelper
     * and SPHelper.
     */
    public SelfEventBuilderHelper(Context ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    @Override
    protected Map<String, Map<String, Object>> getContexts() {
        // A fresh map is built on each call, so values such as battery level and free memory
        // reflect the moment this method runs.
        Map<String, Map<String, Object>> contexts = new HashMap<>();

        Map<String, Object> deviceInfos = new HashMap<>();
        Map<String, Object> osInfos = new HashMap<>();
        Map<String, Object> appInfos = new HashMap<>();
        Map<String, Object> customInfos = new HashMap<>();

        contexts.put("os", osInfos);
        contexts.put("device", deviceInfos);
        contexts.put("app", appInfos);
        contexts.put("custom", customInfos);


        deviceInfos.put("manufacturer", android.os.Build.MANUFACTURER);
        deviceInfos.put("brand", android.os.Build.BRAND);
        deviceInfos.put("model", android.os.Build.MODEL);
        deviceInfos.put("family", getFamily());
        deviceInfos.put("model_id", android.os.Build.ID);
        deviceInfos.put("battery_level", getBatteryLevel(ctx));
        deviceInfos.put("orientation", getOrientation(ctx));
        deviceInfos.put("simulator", isEmulator());
        deviceInfos.put("arch", android.os.Build.CPU_ABI);
        deviceInfos.put("storage_size", getTotalInternalStorage());
        deviceInfos.put("free_storage", getUnusedInternalStorage());
        deviceInfos.put("external_storage_size", getTotalExternalStorage());
        deviceInfos.put("external_free_storage", getUnusedExternalStorage());
        deviceInfos.put("charging", isCharging(ctx));
        deviceInfos.put("online", isConnected(ctx));

        final DisplayMetrics display = getDisplayMetrics(ctx);
        if (display != null) {
            // Resolution is written larger side first, e.g. 1080 wide by 1920 high gives
            // "1920x1080", so it does not change with orientation.
            final int maxSize = Math.max(display.widthPixels, display.heightPixels);
            final int minSize = Math.min(display.widthPixels, display.heightPixels);

            deviceInfos.put("screen_resolution", Integer.toString(maxSize) + "x" + Integer.toString(minSize));
            deviceInfos.put("screen_density", display.density);
            deviceInfos.put("screen_dpi", display.densityDpi);
        }
        final ActivityManager.MemoryInfo memoryInfo = getMemInfo(ctx);
        if (memoryInfo != null) {
            deviceInfos.put("free_memory", memoryInfo.availMem);

            // totalMem was added in API 16.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                deviceInfos.put("memory_size", memoryInfo.totalMem);
            }
            deviceInfos.put("low_memory", memoryInfo.lowMemory);
        }
        osInfos.put("name", "Android");
        osInfos.put("version", android.os.Build.VERSION.RELEASE);
        osInfos.put("build", Build.DISPLAY);

        osInfos.put("kernel_version", getKernelVersion());
        osInfos.put("rooted", isRooted());

        final PackageInfo packageInfo = getPackageInfo(ctx);
        if (packageInfo != null) {
            appInfos.put("app_version", packageInfo.versionName);
            appInfos.put("app_build", packageInfo.versionCode);
            appInfos.put("app_identifier", packageInfo.packageName);
        }
        appInfos.put("app_name", getApplicationName(ctx));
        // new Date() stamps the time this method runs.
        appInfos.put("app_start_time", stringifyDate(new Date()));


        // Custom entries come from the app: a tablet or phone label, the value saved under the
        // "tel" preference key, and the package version name.
        customInfos.put("platform", CommonHelper.isTablet(ctx) ? "android 平板" : "android 手机");
        customInfos.put("tel", SPHelper.getString(ctx, "tel"));
        customInfos.put("version", CommonHelper.getPackageVersionName(ctx));


        return contexts;
    }


}
