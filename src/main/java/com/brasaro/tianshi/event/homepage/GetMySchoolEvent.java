/*
 * Carries one map of named values; the constructor assigns it without copying or validating.
 */
package com.brasaro.tianshi.event.homepage;

import java.util.Map;

/**
 * 获取我的学校信息
 */
public class GetMySchoolEvent {

    public Map<String, Object> objectMap;

    public GetMySchoolEvent(Map<String, Object> stringObjectMap) {
        this.objectMap = stringObjectMap;
    }
}
