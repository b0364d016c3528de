/*
 * Fixed message whose int status tells what the userName string holds, so a receiver must check
 * getStatus before treating userName as a nickname or as an avatar address.
 */
package com.brasaro.tianshi.event.my;

/**
 * 用户名/头像修改成功
 */
public class UpdateUsernameSuccessEvent {

    private int status;
    private String userName;

    /**
     * status 1: userName 是新昵称  2: userName 是新头像地址
     */
    public UpdateUsernameSuccessEvent(int status, String userName) {
        this.status = status;
        this.userName = userName;
    }

    public int getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }
}
