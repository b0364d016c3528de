/*
 * A Drawable that paints one rounded rectangle twice. The first pass uses a transparent paint
 * carrying a shadow layer, so only the shadow shows; the second pass fills the shape with the
 * background colour. setBounds shrinks the shape inside the bounds so that the blurred, offset
 * shadow fits, and draw uses that rectangle. setShadowDrawable builds one of these and installs it
 * as a view's background on a software layer. Alpha and colour filter are applied to the shadow
 * paint only.
 */
package com.brasaro.tianshi.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 带阴影的圆角背景
 */
public class ShadowDrawable extends Drawable {

    private Paint mShadowPaint;
    private Paint mBgPaint;
    private int mShapeRadius;
    private int mShadowRadius;
    private int mOffsetX;
    private int mOffsetY;
    /**
     * Computed in setBounds, so bounds must be set before draw runs.
     */
    private RectF mRect;

    private ShadowDrawable(int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        this.mShapeRadius = shapeRadius;
        this.mShadowRadius = shadowRadius;
        this.mOffsetX = offsetX;
        this.mOffsetY = offsetY;

        mShadowPaint = new Paint();
        mShadowPaint.setColor(Color.TRANSPARENT);
        mShadowPaint.setAntiAlias(true);
        // Because the fill is transparent, this paint draws only the shadow, blurred by
        // shadowRadius and shifted by the offsets.
        mShadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);

        mBgPaint = new Paint();
        mBgPaint.setColor(bgColor);
        mBgPaint.setAntiAlias(true);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Example: bounds 0,0,200,100 with shadow radius 10 and offsets 0,4 give the rectangle
        // 10,6,190,86; the shadow, moved 4px down and blurred by 10px, then reaches the edges of
        // 0,0,200,100.
        super.setBounds(left, top, right, bottom);
        // The shape is inset by the shadow radius and offsets, so the shadow stays inside the view.
        mRect = new RectF(left + mShadowRadius - mOffsetX, top + mShadowRadius - mOffsetY,
                right - mShadowRadius - mOffsetX, bottom - mShadowRadius - mOffsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        // The shadow pass comes first so that the background pass covers the shape, leaving only
        // the shadow's edge visible.
        canvas.drawRoundRect(mRect, mShapeRadius, mShapeRadius, mShadowPaint);
        canvas.drawRoundRect(mRect, mShapeRadius, mShapeRadius, mBgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mShadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mShadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the shadow blends with whatever lies behind it.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * 给view设置阴影背景
     */
    public static void setShadowDrawable(View view, int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        ShadowDrawable drawable = new ShadowDrawable(bgColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY);
        // Shadow layers are drawn only in software.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(drawable);
    }
}
