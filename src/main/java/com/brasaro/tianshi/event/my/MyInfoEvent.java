/*
 * Wraps a map of named values, kept as the reference the constructor was given.
 */
package com.brasaro.tianshi.event.my;

import java.util.Map;

/**
 * 我的-个人相关
 */
public class MyInfoEvent {

    public Map<String, Object> stringObjectMap;

    public MyInfoEvent(Map<String, Object> stringObjectMap) {
        this.stringObjectMap = stringObjectMap;
    }
}
