/*
 * Wraps one string-keyed map of values, passed in and stored unchanged by the constructor.
 */
package com.brasaro.tianshi.event.homepage;

import java.util.Map;

/**
 * 首页主要数据
 */
public class HomePageMainDataEvent {

    public Map<String, Object> objectMap;

    public HomePageMainDataEvent(Map<String, Object> stringObjectMap) {
        this.objectMap = stringObjectMap;
    }
}
