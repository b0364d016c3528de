/*
 * A check box whose background comes from the ZMView attributes: a background color, a rounding
 * switch, one uniform radius and four per-corner radii. The constructor reads these in that order.
 * When rounding is on, one lazily created GradientDrawable collects the color and radii and is set
 * as the background, and the per-corner radii are applied last, so they replace the uniform
 * radius. When rounding is off, only a plain background color is applied.
 */
package com.brasaro.tianshi.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.brasaro.tianshi.R;

public class TSCheckBox extends AppCompatCheckBox {
    private Context context;
    /**
     * view的样式
     */
    private int backColor = 0;//背景颜色
    private boolean fillet = false;//是否要圆角,这个是全局设置四个角都要圆角还是不要圆角
    float radius = 0;//圆角半径
    /**
     * Shared by setRadius and setBRadius. getGradientDrawable creates it on first use, so the
     * color and radii all land on the same drawable.
     */
    GradientDrawable gradientDrawable = null;

    //可以单独设置背景的圆角
    float radiusTopLeft = 0;//左上角背景圆角
    float radiusTopRight = 0;//右上角背景圆角
    float radiusBottomLeft = 0;//左下角背景圆角
    float radiusBottomRight = 0;//右下角背景圆角

    public TSCheckBox(Context context) {
        this(context,null);
    }

    public TSCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.checkboxStyle);
    }

    public TSCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZMView, defStyleAttr, 0);
        if(typedArray==null)return;
        // ZMView属性下标：1背景 4圆角开关 5圆角半径 6左下 7右下 8左上 9右上
        ColorStateList cs = typedArray.getColorStateList(R.styleable.ZMView_zmui_backgroundColor);
        if(cs!=null){
            // The color is resolved once, for the drawable state at construction time, and does
            // not follow later checked or pressed changes. A result of 0 (fully transparent)
            // counts as unset.
            backColor = cs.getColorForState(getDrawableState(),0);
            if(backColor!=0)setBackgroundColor(backColor);
        }
        fillet =typedArray.getBoolean(R.styleable.ZMView_zmui_fillet,false);

        if(fillet){
            getGradientDrawable();
            if(backColor!=0){
                gradientDrawable.setColor(backColor);
                setBackground(gradientDrawable);
            }
        }

        // getDimensionPixelSize converts dp or sp dimensions to whole pixels.
        radius = typedArray.getDimensionPixelSize(R.styleable.ZMView_zmui_radius,0);
        // setRadius installs the drawable as the background even when no color was given, which
        // replaces the plain color or the default background.
        if(fillet&&radius!=0){
            setRadius(radius);
        }
        radiusTopLeft = typedArray.getDimensionPixelSize(R.styleable.ZMView_zmui_radiusTopLeft,0);
        radiusTopRight = typedArray.getDimensionPixelSize(R.styleable.ZMView_zmui_radiusTopRight,0);
        radiusBottomLeft = typedArray.getDimensionPixelSize(R.styleable.ZMView_zmui_radiusBottomLeft,0);
        radiusBottomRight = typedArray.getDimensionPixelSize(R.styleable.ZMView_zmui_radiusBottomRight,0);
        if(fillet&&(radiusTopLeft!=0||radiusTopRight!=0||radiusBottomLeft!=0||radiusBottomRight!=0)){
            setBRadius();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 设置圆角
     * @param radius
     */
    private void setRadius(float radius){
        if(!this.fillet)return;
        getGradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        setBackground(gradientDrawable);
    }

    /**
     * 设置单独的圆角
     *
     */
    private void setBRadius(){
        getGradientDrawable();
        // setCornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so each corner gets the same horizontal and vertical radius. For example,
        // radiusTopLeft = 8px with the others at 0 rounds only that corner.
        gradientDrawable.setCornerRadii(new float[]{radiusTopLeft, radiusTopLeft, radiusTopRight, radiusTopRight,
                radiusBottomRight, radiusBottomRight, radiusBottomLeft, radiusBottomLeft});
        setBackground(gradientDrawable);
    }


    private void getGradientDrawable(){
        if(gradientDrawable==null)gradientDrawable = new GradientDrawable();
    }
}
