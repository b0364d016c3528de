/*
 * Carries a string-keyed value map, stored by reference exactly as the constructor receives it.
 */
package com.brasaro.tianshi.event.learn;

import java.util.Map;

/**
 * 作业-老师点评
 */
public class TeacherCommentEvent {

    public Map<String, Object> objectMap;

    public TeacherCommentEvent(Map<String, Object> stringObjectMap) {
        this.objectMap = stringObjectMap;
    }
}
