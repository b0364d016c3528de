// Stand-in for Tencent LiteAV's com.tencent.liteav.beauty.TXBeautyManager (beauty filters of the camera
// image): keeps the style and levels that are set; there is no camera image here to filter.
package com.tencent.liteav.beauty;

public class TXBeautyManager {
    private int beautyStyle;
    private float whitenessLevel;
    private float beautyLevel;

    public void setBeautyStyle(int beautyStyle) {
        this.beautyStyle = beautyStyle;
    }

    public void setWhitenessLevel(float whitenessLevel) {
        this.whitenessLevel = whitenessLevel;
    }

    public void setBeautyLevel(float beautyLevel) {
        this.beautyLevel = beautyLevel;
    }
}
