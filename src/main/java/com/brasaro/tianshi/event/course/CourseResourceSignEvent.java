/*
 * Carries a string-keyed map in a public field, assigned by reference from the constructor
 * argument, so later changes to either show in both.
 */
package com.brasaro.tianshi.event.course;

import java.util.Map;

/**
 * 课程产品前台资源签名
 */
public class CourseResourceSignEvent {

    public Map<String, Object> stringObjectMap;

    public CourseResourceSignEvent(Map<String, Object> stringObjectMap) {
        this.stringObjectMap = stringObjectMap;
    }
}
