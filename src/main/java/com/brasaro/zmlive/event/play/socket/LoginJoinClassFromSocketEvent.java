/*
 * Event object holding the socket payload map of the class-start message, kept as received.
 */
package com.brasaro.zmlive.event.play.socket;

import java.util.Map;

/**
 * socket create：老师开课
 */
public class LoginJoinClassFromSocketEvent {

    public Map<String, Object> objectMap;

    public LoginJoinClassFromSocketEvent(Map<String, Object> objectMap) {
        this.objectMap = objectMap;
    }
}
