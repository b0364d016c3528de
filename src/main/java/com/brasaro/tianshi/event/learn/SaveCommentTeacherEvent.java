/*
 * Holds a caller-supplied string-keyed map in a public field, assigned once by the constructor.
 */
package com.brasaro.tianshi.event.learn;

import java.util.Map;

/**
 * 保存老师点评
 */
public class SaveCommentTeacherEvent {

    public Map<String, Object> objectMap;

    public SaveCommentTeacherEvent(Map<String, Object> stringObjectMap) {
        this.objectMap = stringObjectMap;
    }
}
