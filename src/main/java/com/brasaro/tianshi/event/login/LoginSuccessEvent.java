/*
 * Carries a single public boolean status, set by the constructor.
 */
package com.brasaro.tianshi.event.login;

/**
 * 登陆成功
 */
public class LoginSuccessEvent {

    public boolean status;

    public LoginSuccessEvent(boolean status) {
        this.status = status;
    }
}
