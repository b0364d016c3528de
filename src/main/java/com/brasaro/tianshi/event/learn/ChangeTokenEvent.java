/*
 * Holds one string-keyed value map, stored by reference exactly as the constructor receives it.
 */
package com.brasaro.tianshi.event.learn;

import java.util.Map;

/**
 * 切换token
 */
public class ChangeTokenEvent {

    public Map<String, Object> objectMap;

    public ChangeTokenEvent(Map<String, Object> stringObjectMap) {
        this.objectMap = stringObjectMap;
    }
}
