/*
 * Reports whether WeChat is installed through the application's shared WeChat API, and false while
 * that API is null.
 */
package com.brasaro.tianshi.utils;

import android.content.Context;

import com.brasaro.tianshi.TianShiApplication;

/**
 * 判断手机是否安装了微信
 */
public class IsHaveWchatUtil {

    public static boolean isWeixinAvilible(Context context) {
        return TianShiApplication.api != null && TianShiApplication.api.isWXAppInstalled();
    }
}
