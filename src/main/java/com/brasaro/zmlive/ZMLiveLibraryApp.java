/*
 * Holds a process-wide instance and TICManager, which init sets up from a host context and exit
 * tears down. getInstance and getTICManager return null until init has run, and getTICManager
 * stays null in any non-main process.
 */
package com.brasaro.zmlive;

import android.app.Application;
import android.content.Context;

import com.brasaro.tianshi.utils.SdkConstants;
import com.brasaro.zmlive.tencent.tencent.tic.core.TICManager;
import com.brasaro.zmlive.tencent.tencent.tic.core.impl.utils.SdkUtil;
import com.brasaro.zmlive.utils.ToastUtil;

public class ZMLiveLibraryApp extends Application {

    private static TICManager mTIC;
    public static ZMLiveLibraryApp instance;

    public static ZMLiveLibraryApp getInstance() {
        return instance;
    }

    public static TICManager getTICManager() {
        return mTIC;
    }

    /**
     * Call once only, because attachBaseContext throws IllegalStateException when a base context
     * is already set.
     */
    public void init(Context context) {
        // 本对象不是清单里的 Application，借传入的上下文使用，模块拿到的 instance 才能当 Context 用
        attachBaseContext(context);
        instance = this;
        // TIC is initialized only in the main process, which is why exit checks mTIC for null
        // before calling unInit.
        if (SdkUtil.isMainProcess(context)) {
            mTIC = TICManager.getInstance();
            mTIC.init(context, SdkConstants.APPID);
        }
        ToastUtil.init(context);
    }

    public void exit() {
        if (null != mTIC){
            mTIC.unInit();
        }
    }
}
