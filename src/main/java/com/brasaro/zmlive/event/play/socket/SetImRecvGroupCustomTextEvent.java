/*
 * Event object holding one classroom message map from the socket, kept as received.
 */
package com.brasaro.zmlive.event.play.socket;

import java.util.Map;

/**
 * socket im：课堂消息
 */
public class SetImRecvGroupCustomTextEvent {

    public Map<String, Object> msg;

    public SetImRecvGroupCustomTextEvent(Map<String, Object> msg) {
        this.msg = msg;
    }
}
