/*
 * Event object pairing two maps from one socket message: the online users and the class switch
 * states.
 */
package com.brasaro.zmlive.event.play.socket;

import java.util.Map;

/**
 * socket addusers：在线用户与课堂开关
 */
public class OnlinePeopleEvent {

    public Map<String, Object> users;
    public Map<String, Object> onoff;

    public OnlinePeopleEvent(Map<String, Object> users, Map<String, Object> onoff) {
        this.users = users;
        this.onoff = onoff;
    }
}
