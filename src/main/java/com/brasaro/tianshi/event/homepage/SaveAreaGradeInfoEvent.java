/*
 * Wraps a map of named values; the constructor keeps the caller's reference without copying it.
 */
package com.brasaro.tianshi.event.homepage;

import java.util.Map;

/**
 * 保存区域和年级
 */
public class SaveAreaGradeInfoEvent {

    public Map<String, Object> objectMap;

    public SaveAreaGradeInfoEvent(Map<String, Object> stringObjectMap) {
        this.objectMap = stringObjectMap;
    }
}
