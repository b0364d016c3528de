/*
 * Wraps a caller-supplied map of named values in a public field set by the constructor.
 */
package com.brasaro.tianshi.event.learn;

import java.util.Map;

/**
 * 课程表日历列表-我的课程
 */
public class CourseCalendarListEvent {

    public Map<String, Object> objectMap;

    public CourseCalendarListEvent(Map<String, Object> stringObjectMap) {
        this.objectMap = stringObjectMap;
    }
}
