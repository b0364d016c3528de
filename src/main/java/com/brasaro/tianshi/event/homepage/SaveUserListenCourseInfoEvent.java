/*
 * Carries a string-keyed value map in a public field, assigned by reference straight from the
 * constructor argument.
 */
package com.brasaro.tianshi.event.homepage;

import java.util.Map;

/**
 * 保存用户听课信息
 */
public class SaveUserListenCourseInfoEvent {

    public Map<String, Object> objectMap;

    public SaveUserListenCourseInfoEvent(Map<String, Object> stringObjectMap) {
        this.objectMap = stringObjectMap;
    }
}
