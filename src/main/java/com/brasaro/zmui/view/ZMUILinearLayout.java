/*
 * LinearLayout whose filled, rounded background is built from its layout attributes by
 * ZMUIViewHelper.
 */
package com.brasaro.zmui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 按 ZMView 属性画填充色和圆角的 LinearLayout
 */
public class ZMUILinearLayout extends LinearLayout {

    public ZMUILinearLayout(Context context) {
        // Each constructor chains to the three-argument one, so the background is applied exactly
        // once.
        this(context, null);
    }

    public ZMUILinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZMUILinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The returned drawable is not kept.
        ZMUIViewHelper.setZMViewBackground(this, attrs, defStyleAttr);
    }
}
