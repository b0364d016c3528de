/*
 * Wraps a string-keyed value map, kept as the same reference the constructor was given.
 */
package com.brasaro.tianshi.event.learn;

import java.util.Map;

/**
 * 老师点评
 */
public class GetCommentTeacherEvent {

    public Map<String, Object> objectMap;

    public GetCommentTeacherEvent(Map<String, Object> stringObjectMap) {
        this.objectMap = stringObjectMap;
    }
}
