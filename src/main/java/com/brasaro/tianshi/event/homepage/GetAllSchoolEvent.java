/*
 * Wraps a caller-supplied string-keyed map in a public field, set once by the constructor.
 */
package com.brasaro.tianshi.event.homepage;

import java.util.Map;

/**
 * 获取全部的学校信息
 */
public class GetAllSchoolEvent {

    public Map<String, Object> objectMap;

    public GetAllSchoolEvent(Map<String, Object> stringObjectMap) {
        this.objectMap = stringObjectMap;
    }
}
