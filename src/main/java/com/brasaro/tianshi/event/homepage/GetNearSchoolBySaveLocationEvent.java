/*
 * Holds a string-keyed value map in a public field, assigned by reference from the constructor
 * argument.
 */
package com.brasaro.tianshi.event.homepage;

import java.util.Map;

/**
 * 根据位置获取附近的学校
 */
public class GetNearSchoolBySaveLocationEvent {

    public Map<String, Object> objectMap;

    public GetNearSchoolBySaveLocationEvent(Map<String, Object> stringObjectMap) {
        this.objectMap = stringObjectMap;
    }
}
