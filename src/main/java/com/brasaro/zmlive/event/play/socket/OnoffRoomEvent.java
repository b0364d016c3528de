/*
 * Event object holding the class switch state map from one socket message.
 */
package com.brasaro.zmlive.event.play.socket;

import java.util.Map;

/**
 * socket onoff：课堂开关
 */
public class OnoffRoomEvent {

    public Map<String, Object> onoff;

    public OnoffRoomEvent(Map<String, Object> onoff) {
        this.onoff = onoff;
    }
}
