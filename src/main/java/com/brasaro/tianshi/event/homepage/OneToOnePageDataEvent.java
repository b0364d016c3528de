/*
 * Holds one string-keyed value map, stored by reference exactly as the constructor receives it.
 */
package com.brasaro.tianshi.event.homepage;

import java.util.Map;

/**
 * 一对一首页数据
 */
public class OneToOnePageDataEvent {

    public Map<String, Object> objectMap;

    public OneToOnePageDataEvent(Map<String, Object> stringObjectMap) {
        this.objectMap = stringObjectMap;
    }
}
