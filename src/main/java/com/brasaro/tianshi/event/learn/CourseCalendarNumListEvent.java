/*
 * Carries a string-keyed value map in a public field, assigned by reference from the constructor
 * argument.
 */
package com.brasaro.tianshi.event.learn;

import java.util.Map;

/**
 * 获取具体日期里面各节课程的信息-课程表
 */
public class CourseCalendarNumListEvent {

    public Map<String, Object> objectMap;

    public CourseCalendarNumListEvent(Map<String, Object> stringObjectMap) {
        this.objectMap = stringObjectMap;
    }
}
