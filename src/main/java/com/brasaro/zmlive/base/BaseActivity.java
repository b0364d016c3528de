/*
 * Each subclass instance reads the one shared TICManager into mTicManager as it is built, creating
 * that manager on first use.
 */
package com.brasaro.zmlive.base;

import androidx.appcompat.app.AppCompatActivity;

import com.brasaro.zmlive.tencent.tencent.tic.core.TICManager;

/**
 * 直播模块Activity基类，子类通过 mTicManager 使用 TIC 单例
 */
public class BaseActivity extends AppCompatActivity {
    protected TICManager mTicManager = TICManager.getInstance();
}
