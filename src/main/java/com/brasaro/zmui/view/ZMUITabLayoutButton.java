/*
 * Draws a single tab label as a custom view: the constructor reads text, colours, sizes and
 * underline geometry from the ZMUITabButton styled attributes, onLayout caches the width, and
 * onDraw hands its canvas to drawText, which centres the label and, when selected, calls drawLine
 * for a rounded underline. Selection lives in isCheck, and hideOrShowCheckPic flips it and
 * requests a redraw, so the two styles alternate on each call.
 */
package com.brasaro.zmui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.brasaro.zmui.R;
import com.brasaro.zmui.util.SizeConvertUtil;

public class ZMUITabLayoutButton extends View {

    public Paint paint = new Paint();
    public Paint linePaint = new Paint();
    private Context context;
    /**
     * Set on every onDraw and read by drawText and drawLine, so those two are only meant to run
     * from inside onDraw.
     */
    public Canvas canvas = null;
    private int width;
    private int heigh;

    private int unSelectTextColor;
    private int selectTextColor;

    private String textContent;

    private float unSelectTextSize;

    private float selectTextSize;

    private int radius;

    private int tabLineColor;

    private float tabLineWidth;

    private float tabLineHeight;

    private float tabLineTextHeight;

    /**
     * Chooses which colour and size the label uses and whether the underline is drawn.
     */
    boolean isCheck = false;

    public ZMUITabLayoutButton(Context context) {
        this(context, null);
    }

    public ZMUITabLayoutButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZMUITabLayoutButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Attributes left unset default to 0, which for colours is fully transparent, so an unset
        // colour draws nothing visible.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZMUITabButton, defStyleAttr, 0);
        if (typedArray != null) {
            unSelectTextColor = typedArray.getColor(R.styleable.ZMUITabButton_zmui_tabTextUnselectColor, 0);
            selectTextColor = typedArray.getColor(R.styleable.ZMUITabButton_zmui_tabTextSelectColor, 0);
            // The label is drawn unconditionally, so this attribute has to be provided.
            textContent = typedArray.getString(R.styleable.ZMUITabButton_zmui_tabTextContent);
            unSelectTextSize = typedArray.getDimension(R.styleable.ZMUITabButton_zmui_tabTextUnSelectContentSize, 0);
            selectTextSize = typedArray.getDimension(R.styleable.ZMUITabButton_zmui_tabTextSelectContentSize, 0);
            radius = typedArray.getDimensionPixelSize(R.styleable.ZMUITabButton_zmui_tabLineRadius, 0);
            tabLineColor = typedArray.getColor(R.styleable.ZMUITabButton_zmui_tabTabLineColor, 0);
            tabLineWidth = typedArray.getDimension(R.styleable.ZMUITabButton_zmui_tabTabLineWidth, 0);
            tabLineHeight = typedArray.getDimension(R.styleable.ZMUITabButton_zmui_tabTabLineHeight, 0);
            tabLineTextHeight = typedArray.getDimension(R.styleable.ZMUITabButton_zmui_tabTabTextHeight, 0);
            typedArray.recycle();
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Cached for the horizontal centring in drawText and drawLine.
        width = getWidth();
        heigh = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        drawText();
    }

    private void drawText() {
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT);
        if (isCheck) {
            paint.setColor(selectTextColor);
            paint.setTextSize(selectTextSize);
        } else {
            paint.setColor(unSelectTextColor);
            paint.setTextSize(unSelectTextSize);

        }
        // The x value centres the measured text: a width of 200 and a text width of 80 give 60.
        // The baseline uses selectTextSize plus 5dp in both states, so the label does not shift
        // vertically when selection changes.
        canvas.drawText(textContent, ((width - paint.measureText(textContent)) / 2), (selectTextSize + SizeConvertUtil.dpTopx(context, 5)), paint);
        if (isCheck) {
            drawLine();
        }
    }

    private void drawLine() {
        linePaint.setColor(tabLineColor);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.FILL);
        // The bar is centred like the text (width 200 and tabLineWidth 40 give left 80 and right
        // 120), its top sits selectTextSize plus 10dp plus tabLineTextHeight down, and
        // tabLineHeight sets its thickness.
        RectF roundRect = new RectF((width - tabLineWidth) / 2, (selectTextSize + SizeConvertUtil.dpTopx(context, 10) + tabLineTextHeight), (width - tabLineWidth) / 2 + tabLineWidth, (selectTextSize + SizeConvertUtil.dpTopx(context, 10) + tabLineTextHeight + tabLineHeight));
        canvas.drawRoundRect(roundRect, radius, radius, linePaint);
    }

    public void hideOrShowCheckPic() {
        if (isCheck) {
            isCheck = false;
            // invalidate schedules onDraw, which repaints with the new state.
            invalidate();
        } else {
            isCheck = true;
            invalidate();
        }
    }
}
