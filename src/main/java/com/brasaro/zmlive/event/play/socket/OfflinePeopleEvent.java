/*
 * Event object holding the map of users that the socket reports as offline.
 */
package com.brasaro.zmlive.event.play.socket;

import java.util.Map;

/**
 * socket cutusers：离线用户
 */
public class OfflinePeopleEvent {

    public Map<String, Object> users;

    public OfflinePeopleEvent(Map<String, Object> users) {
        this.users = users;
    }
}
