/*
 * Holds one map of named values in a public field set at construction.
 */
package com.brasaro.tianshi.event.login;

import java.util.Map;

/**
 * 绑定微信号
 */
public class AppBindWXEvent {

    public Map<String, Object> objectMap;

    public AppBindWXEvent(Map<String, Object> stringObjectMap) {
        this.objectMap = stringObjectMap;
    }
}
