/*
 * Carries a caller-supplied map of named values in a public field set at construction.
 */
package com.brasaro.tianshi.event.homepage;

import java.util.Map;

/**
 * 精选课程列表
 */
public class HomeSelectCoursesEvent {

    public Map<String, Object> objectMap;

    public HomeSelectCoursesEvent(Map<String, Object> stringObjectMap) {
        this.objectMap = stringObjectMap;
    }
}
