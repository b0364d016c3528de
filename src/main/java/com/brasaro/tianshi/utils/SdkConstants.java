package com.brasaro.tianshi.utils;

/**
 * APPID is not final, so it can be assigned before use.
 */
public class SdkConstants {
    // 替换为实际的 SDK AppID
    public static int APPID = 0;
}
