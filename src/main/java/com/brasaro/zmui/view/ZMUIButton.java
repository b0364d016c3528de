/*
 * Button whose rounded, filled background is built from its layout attributes by ZMUIViewHelper
 * and kept so the fill colour can be changed later.
 */
package com.brasaro.zmui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 按 ZMView 属性画填充色和圆角的按钮
 */
public class ZMUIButton extends AppCompatButton {
    /**
     * Kept so a colour change reuses the same shape and corner radius.
     */
    private GradientDrawable gradientDrawable;

    public ZMUIButton(Context context) {
        this(context, null);
    }

    public ZMUIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passes 0 as the default style, since this class has no three-argument constructor.
        gradientDrawable = ZMUIViewHelper.setZMViewBackground(this, attrs, 0);
    }

    /**
     * 改填充色，圆角不变
     */
    public void setZMUIBackgroundColor(int color) {
        gradientDrawable.setColor(color);
        setBackground(gradientDrawable);
    }
}
