/*
 * Holds one string-keyed value map, set once by the constructor and left publicly readable and
 * writable.
 */
package com.brasaro.tianshi.event.course;

import java.util.Map;

/**
 * 课程评论-课程评论
 */
public class CourseCommentEvent {

    public Map<String, Object> stringObjectMap;

    public CourseCommentEvent(Map<String, Object> stringObjectMap) {
        this.stringObjectMap = stringObjectMap;
    }
}
