/*
 * Carries a string-keyed value map in a public field, assigned by reference from the constructor
 * argument.
 */
package com.brasaro.tianshi.event.my;

import java.util.Map;

/**
 * 更新用户头像
 */
public class UpdateUserHeadEvent {

    public Map<String, Object> stringObjectMap;

    public UpdateUserHeadEvent(Map<String, Object> stringObjectMap) {
        this.stringObjectMap = stringObjectMap;
    }
}
