/*
 * Starts and stops repeated Tencent location updates through the location manager held by
 * TianShiApplication. stopLocation removes the updates askLocation began only when it is given the
 * same listener object.
 */
package com.brasaro.tianshi.utils;

import com.brasaro.tianshi.TianShiApplication;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationRequest;

/**
 * 腾讯定位，使用 TianShiApplication 中初始化的定位管理器
 */
public class LocationUtil {

    /**
     * 开始定位，每3秒回调一次，直到调用 stopLocation
     */
    public void askLocation(TencentLocationListener listener) {
        TencentLocationRequest request = TencentLocationRequest.create().setInterval(3000);
        int error = TianShiApplication.getInstance().getTencentLocationManager().requestLocationUpdates(request, listener);
        // The request's result code is only logged; the caller does not receive it.
        LogUtil.e("定位请求结果 " + error);
    }

    /**
     * 停止定位
     */
    public void stopLocation(TencentLocationListener listener) {
        TianShiApplication.getInstance().getTencentLocationManager().removeUpdates(listener);
    }
}
