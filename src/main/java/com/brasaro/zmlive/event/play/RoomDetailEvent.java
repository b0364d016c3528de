/*
 * Event object holding a room's detail JSON object, kept as given.
 */
package com.brasaro.zmlive.event.play;

import com.google.gson.JsonObject;

/**
 * 房间详情
 */
public class RoomDetailEvent {

    public JsonObject jsonObject;

    public RoomDetailEvent(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
