/*
 * Carries a string-keyed value map together with a video flag, both set by the constructor.
 */
package com.brasaro.tianshi.event.course;

import java.util.Map;

/**
 * 获取分享的图片
 */
public class GetSharePicEvent {

    public Map<String, Object> objectMap;

    /**
     * The flag starts as the constructor argument and can still be changed through the setter, so
     * readers see its latest value.
     */
    private boolean isVideo;

    public GetSharePicEvent(Map<String, Object> stringObjectMap, boolean isVideo) {
        this.objectMap = stringObjectMap;
        this.isVideo = isVideo;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }
}
