/*
 * Sets up process-wide services once, when the application starts: the toast helper, activity
 * tracking, the Tencent location manager, Mob policy consent, WeChat registration and the zmlive
 * library. It keeps a static reference to itself and a static IWXAPI, and onCreate writes both, so
 * anything that reads them before onCreate runs sees null. The lifecycle callbacks pass every
 * created activity to AddActivityUtil unless its simple class name is HomeActivity, and remove it
 * again when it is destroyed. They also close PopWindowUtil's popup when the destroyed activity is
 * the one held in PopWindowUtil.activity.
 */
package com.brasaro.tianshi;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.brasaro.tianshi.utils.AddActivityUtil;
import com.brasaro.tianshi.utils.PopWindowUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.zmlive.ZMLiveLibraryApp;
import com.mob.MobSDK;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class TianShiApplication extends Application {

    private TencentLocationManager tencentLocationManager;
    public static TianShiApplication instance;
    public static TianShiApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance() returns this object for the rest of onCreate and
        // afterwards; before this line it returns null.
        instance = this;

        ToastUtil.init(this);
        initActivityLifecycleCallbacks();

        initTencentMap();
        initMob();
        regToWx();

        new ZMLiveLibraryApp().init(this);
    }

    @Override
    public void onTerminate() {
        // A new ZMLiveLibraryApp is created here rather than reusing the one from onCreate.
        // Android calls onTerminate only in emulated process environments, so this step does not
        // run on production devices.
        new ZMLiveLibraryApp().exit();
        super.onTerminate();
    }

    public void initTencentMap() {
        tencentLocationManager = TencentLocationManager.getInstance(this);
    }

    private void initMob() {
        // Reports to MobSDK that its privacy policy was granted, always passing true and no
        // callback.
        MobSDK.submitPolicyGrantResult(true, null);
    }

    /**
     * Set in regToWx during onCreate; it is null until then.
     */
    public static IWXAPI api;

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";	// 填移动应用(App)的 AppId，非开发者Id。

    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);

        // 将应用的appId注册到微信
        api.registerApp(APP_ID);

        //建议动态监听微信启动广播进行注册到微信
        registerReceiver(new BroadcastReceiver() {

            // Registers the same api instance again each time the refresh broadcast arrives. The
            // receiver is registered on the application context and is not unregistered anywhere
            // here, so it stays for the life of the process.
            @Override
            public void onReceive(Context context, Intent intent) {

                // 将该app注册到微信
                api.registerApp(APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * Returns the manager that initTencentMap creates during onCreate, or null if that method has
     * not run yet.
     */
    public TencentLocationManager getTencentLocationManager() {
        if (tencentLocationManager == null) {
            return null;
        }
        return tencentLocationManager;
    }

    // 记录除首页外的所有activity，以便统一关闭
    private void initActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // 页面销毁时关掉它还开着的弹窗，不再持有这个页面
                if (activity == PopWindowUtil.activity) {
                    PopWindowUtil.popDismiss();
                }
                // Matching is by simple class name, the same test used in onActivityCreated, so
                // any class named HomeActivity is left out of tracking in both places.
                if (!activity.getClass().getSimpleName().equals("HomeActivity")) {
                    AddActivityUtil.removeActivity(activity);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Every other activity is tracked from creation, so AddActivityUtil.finishAll can
                // close them while the home screen finishes itself.
                if (!activity.getClass().getSimpleName().equals("HomeActivity")) {
                    AddActivityUtil.addActivity(activity);
                }
            }
        });
    }
}
