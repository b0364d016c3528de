/*
 * Wraps one map of named values; the constructor stores it without copying or checking it.
 */
package com.brasaro.tianshi.event.learn;

import java.util.Map;

/**
 * 保存课程作业
 */
public class SaveCourseWorkerEvent {

    public Map<String, Object> objectMap;

    public SaveCourseWorkerEvent(Map<String, Object> stringObjectMap) {
        this.objectMap = stringObjectMap;
    }
}
