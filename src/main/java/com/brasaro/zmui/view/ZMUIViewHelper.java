/*
 * Builds a GradientDrawable from the ZMView styled attributes for ZMUI views: an optional uniform
 * corner radius, per-corner radii that override it, and a fill colour. The drawable becomes the
 * view background only when a non-zero colour is set, and it is returned either way so the caller
 * can recolour it later.
 */
package com.brasaro.zmui.view;

import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.brasaro.zmui.R;

/**
 * ZMUI 控件共用：按 ZMView 属性画填充色和圆角背景
 */
public class ZMUIViewHelper {

    /**
     * 设了背景色才替换 view 的背景；返回的 drawable 供之后改色
     */
    public static GradientDrawable setZMViewBackground(View view, AttributeSet attrs, int defStyleAttr) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        TypedArray typedArray = view.getContext().obtainStyledAttributes(attrs, R.styleable.ZMView, defStyleAttr, 0);
        int backColor = typedArray.getColor(R.styleable.ZMView_zmui_backgroundColor, 0);
        if (typedArray.getBoolean(R.styleable.ZMView_zmui_fillet, false)) {
            gradientDrawable.setCornerRadius(typedArray.getDimensionPixelSize(R.styleable.ZMView_zmui_radius, 0));
            float radiusTopLeft = typedArray.getDimensionPixelSize(R.styleable.ZMView_zmui_radiusTopLeft, 0);
            float radiusTopRight = typedArray.getDimensionPixelSize(R.styleable.ZMView_zmui_radiusTopRight, 0);
            float radiusBottomLeft = typedArray.getDimensionPixelSize(R.styleable.ZMView_zmui_radiusBottomLeft, 0);
            float radiusBottomRight = typedArray.getDimensionPixelSize(R.styleable.ZMView_zmui_radiusBottomRight, 0);
            // 任一单角有值时四个角都按单角设置
            if (radiusTopLeft != 0 || radiusTopRight != 0 || radiusBottomLeft != 0 || radiusBottomRight != 0) {
                // setCornerRadii takes x/y pairs clockwise from top-left, so topLeft 8 with the
                // rest 0 gives [8,8,0,0,0,0,0,0]: only the top-left corner is rounded and the
                // uniform radius is dropped.
                gradientDrawable.setCornerRadii(new float[]{radiusTopLeft, radiusTopLeft, radiusTopRight, radiusTopRight,
                        radiusBottomRight, radiusBottomRight, radiusBottomLeft, radiusBottomLeft});
            }
        }
        typedArray.recycle();
        // A colour of 0 (transparent) counts as unset, which leaves the view's existing background
        // untouched.
        if (backColor != 0) {
            gradientDrawable.setColor(backColor);
            view.setBackground(gradientDrawable);
        }
        return gradientDrawable;
    }
}
