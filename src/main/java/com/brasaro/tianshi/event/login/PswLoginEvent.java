/*
 * Wraps one map of named values in a public field set at construction.
 */
package com.brasaro.tianshi.event.login;

import java.util.Map;

/**
 * 用户名密码登陆
 */
public class PswLoginEvent {

    public Map<String, Object> objectMap;

    public PswLoginEvent(Map<String, Object> stringObjectMap) {
        this.objectMap = stringObjectMap;
    }
}
