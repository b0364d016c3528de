/*
 * EventBus message carrying one flag that says whether the user is now logged in or logged out.
 */
package com.brasaro.tianshi.event.login;

/**
 * 登录状态变化
 */
public class LoginSatusEvent {

    private boolean status;

    /**
     * true: 已登录  false: 已退出
     */
    public LoginSatusEvent(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }
}
