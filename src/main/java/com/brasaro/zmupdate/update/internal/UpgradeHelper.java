/*
 * Appends "_update.apk" to a package name, so "com.a.b" gives "com.a.b_update.apk".
 */
package com.brasaro.zmupdate.update.internal;

/**
 * 升级相关的命名
 */
public class UpgradeHelper {

    /**
     * 下载到公共 Download 目录的安装包文件名
     */
    public static String downloadTempName(String packageName) {
        return packageName + "_update.apk";
    }
}
