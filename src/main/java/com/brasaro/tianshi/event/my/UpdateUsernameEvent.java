/*
 * Holds one map of named values, stored unchanged and uncopied when the object is built.
 */
package com.brasaro.tianshi.event.my;

import java.util.Map;

/**
 * 更改用户昵称
 */
public class UpdateUsernameEvent {

    public Map<String, Object> stringObjectMap;

    public UpdateUsernameEvent(Map<String, Object> stringObjectMap) {
        this.stringObjectMap = stringObjectMap;
    }
}
