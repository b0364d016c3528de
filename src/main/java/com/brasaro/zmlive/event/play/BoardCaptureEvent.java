/*
 * Event object holding a whiteboard capture result map, kept as given.
 */
package com.brasaro.zmlive.event.play;

import java.util.Map;

/**
 * 白板截图结果：path、code、msg
 */
public class BoardCaptureEvent {

    public Map<String, Object> board;

    public BoardCaptureEvent(Map<String, Object> board) {
        this.board = board;
    }
}
