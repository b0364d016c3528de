/*
 * Holds one string-keyed value map, stored by reference exactly as the constructor receives it.
 */
package com.brasaro.tianshi.event.login;

import java.util.Map;

/**
 * 新用户保存密码
 */
public class NewUserSavePassEvent {

    public Map<String, Object> objectMap;

    public NewUserSavePassEvent(Map<String, Object> stringObjectMap) {
        this.objectMap = stringObjectMap;
    }
}
