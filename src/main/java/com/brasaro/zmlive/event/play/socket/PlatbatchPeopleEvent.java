/*
 * Event object holding a batch permission map from the socket, kept as received.
 */
package com.brasaro.zmlive.event.play.socket;

import java.util.Map;

/**
 * socket platbatch：批量权限操作
 */
public class PlatbatchPeopleEvent {

    public Map<String, Object> platbatchMap;

    public PlatbatchPeopleEvent(Map<String, Object> platbatchMap) {
        this.platbatchMap = platbatchMap;
    }
}
