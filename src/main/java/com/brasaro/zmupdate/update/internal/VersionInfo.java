/*
 * Gson fills these private fields from the version response's data object, taking version_code by
 * its annotation and the other keys by field name; the class only exposes getters.
 */
package com.brasaro.zmupdate.update.internal;

import com.google.gson.annotations.SerializedName;

/**
 * 版本接口返回的 data：{version, version_code, desc, url, force}
 */
public class VersionInfo {
    //版本名称，如 1.2.0
    private String version;
    //版本号，与已安装的 versionCode 比较
    @SerializedName("version_code")
    private int versionCode;
    //更新说明
    private String desc;
    //安装包下载地址
    private String url;
    //1 为强制更新
    private int force;

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only the value 1 means forced; 0, any other number or an absent key (the int then stays 0)
     * gives false.
     */
    public boolean isForce() {
        return force == 1;
    }
}
