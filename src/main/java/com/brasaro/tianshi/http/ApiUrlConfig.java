/*
 * Holds the server base addresses and local storage folders as public, non-final static strings,
 * so any code can read them or reassign them at runtime.
 */
package com.brasaro.tianshi.http;

import android.os.Environment;

public class ApiUrlConfig {

    public static String BASE_URL_ZJCLASS = "http://api-test.example/";
    //复制下载链接
    public static String DOWNLOAD_URL = "http://download.example/";
    // 文件储存地址
    public static String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * These storage paths are built from SD_PATH once, when the class is first initialised, so
     * reassigning SD_PATH later leaves them unchanged.
     */
    public static String HEAD_IMAGE_PATH = SD_PATH + "/zjclass" + "/headImage/";
    public static String CAPTURE_IMAGE_PATH = SD_PATH + "/zjclass" + "/captureImage/";
    public static String BASE_PATH = SD_PATH + "/zjclass" + "/";


    public static String Base_URL_BMS = "https://api.example/";
    // 版本更新检测
    public static String UPDATE_URL = "https://update.example/api/v1.0/infoVersion";
    // 微信授权登录
    public static String WX_API_URL = "https://api.weixin.qq.com/";
    // 七牛云上传后的图片地址（头像、评价图片）
    public static String IMAGES_URL = "http://images.example/";
    // 七牛云上传后的作业图片地址
    public static String CDN_URL = "http://cdn.example/";
}
