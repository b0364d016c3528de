/*
 * Carries a string-keyed value map plus an integer type code, both set once by the constructor.
 */
package com.brasaro.tianshi.event.login;

import java.util.Map;

/**
 * 登录获取验证码
 */
public class LoginTelCodeEvent {

    public Map<String, Object> objectMap;

    /**
     * The code itself never reads this value; whoever receives the object decides what each number
     * means.
     */
    public int type;

    public LoginTelCodeEvent(Map<String, Object> stringObjectMap, int type) {
        this.objectMap = stringObjectMap;
        this.type = type;
    }
}
