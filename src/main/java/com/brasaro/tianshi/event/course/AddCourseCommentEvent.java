/*
 * Carries a caller-supplied string-keyed value map in a public field; the constructor stores the
 * same reference it receives.
 */
package com.brasaro.tianshi.event.course;

import java.util.Map;

/**
 * 评论接口
 */
public class AddCourseCommentEvent {

    public Map<String, Object> stringObjectMap;

    public AddCourseCommentEvent(Map<String, Object> stringObjectMap) {
        this.stringObjectMap = stringObjectMap;
    }
}
