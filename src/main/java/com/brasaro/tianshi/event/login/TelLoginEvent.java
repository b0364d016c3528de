/*
 * Carries a caller-supplied map of named values, stored as the constructor receives it.
 */
package com.brasaro.tianshi.event.login;

import java.util.Map;

/**
 * 电话号码登陆
 */
public class TelLoginEvent {

    public Map<String, Object> objectMap;

    public TelLoginEvent(Map<String, Object> stringObjectMap) {
        this.objectMap = stringObjectMap;
    }
}
