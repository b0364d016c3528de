/*
 * Wraps a map of named values passed in at construction; nothing here copies or checks it.
 */
package com.brasaro.tianshi.event.course;

import java.util.Map;

/**
 * 课程详情-课程详情相关
 */
public class CourseDetailEvent {

    public Map<String, Object> stringObjectMap;

    public CourseDetailEvent(Map<String, Object> stringObjectMap) {
        this.stringObjectMap = stringObjectMap;
    }
}
