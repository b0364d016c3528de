package com.brasaro.tianshi.event.learn;

import java.util.Map;

/**
 * Carries one map of named values in a public field set at construction.
 */
public class GetQiNiuTokenEvent {

    public Map<String, Object> objectMap;

    public GetQiNiuTokenEvent(Map<String, Object> stringObjectMap) {
        this.objectMap = stringObjectMap;
    }
}
