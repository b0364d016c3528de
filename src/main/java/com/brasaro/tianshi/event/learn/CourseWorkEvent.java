/*
 * Holds one map of named values, stored unchanged when the object is built.
 */
package com.brasaro.tianshi.event.learn;

import java.util.Map;

/**
 * 我的学习-作业
 */
public class CourseWorkEvent {

    public Map<String, Object> objectMap;

    public CourseWorkEvent(Map<String, Object> stringObjectMap) {
        this.objectMap = stringObjectMap;
    }
}
