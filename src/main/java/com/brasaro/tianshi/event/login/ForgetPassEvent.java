/*
 * Wraps a caller-supplied string-keyed map of values, kept as the same reference the constructor
 * received.
 */
package com.brasaro.tianshi.event.login;

import java.util.Map;

/**
 * 登陆注册-修改密码
 */
public class ForgetPassEvent {

    public Map<String, Object> objectMap;

    public ForgetPassEvent(Map<String, Object> stringObjectMap) {
        this.objectMap = stringObjectMap;
    }
}
