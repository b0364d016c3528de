/*
 * Holds one string-keyed value map in a public field set by the constructor.
 */
package com.brasaro.tianshi.event.my;

import java.util.Map;

/**
 * 学习资料
 */
public class LearnMaterialEvent {

    public Map<String, Object> objectMap;

    public LearnMaterialEvent(Map<String, Object> stringObjectMap) {
        this.objectMap = stringObjectMap;
    }
}
