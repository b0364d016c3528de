/*
 * Draws one filled triangle, used as a popup arrow, pointing in one of four directions in a fixed
 * color and size taken from XML attributes or the defaults. The two-argument constructor reads
 * those attributes, onMeasure forces the view to that size, and onDraw builds the triangle path
 * for the chosen direction.
 */
package com.brasaro.zmlive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brasaro.zmlive.R;

public class BoardPopupSanJiaoView extends View {
    private Paint mPaint = new Paint();
    /**
     * An sjv_direction value outside these four matches no case in onDraw and leaves the path
     * empty, so nothing is drawn.
     */
    final private int TOP = 0, BOTTOM = 1, RIGHT = 2, LEFT = 3;
    private int color = 0xff24272a, width = 50, height = 50, direction = RIGHT;

    public BoardPopupSanJiaoView(Context context) {
        super(context);
    }

    public BoardPopupSanJiaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.BoardPopupSanJiaoView, 0, 0);
        color = a.getColor(R.styleable.BoardPopupSanJiaoView_sjv_color, color);
        // getDimension returns pixels, truncated here to int; the defaults of 50 are plain pixels.
        width = (int) a.getDimension(R.styleable.BoardPopupSanJiaoView_sjv_resolutionWidth, width);
        height = (int) a.getDimension(R.styleable.BoardPopupSanJiaoView_sjv_resolutionHeight, height);
        direction = a.getInt(R.styleable.BoardPopupSanJiaoView_sjv_direction, direction);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size always comes from the width and height fields, ignoring the parent's
        // constraints.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(color);                 // 画笔颜色
        mPaint.setAntiAlias(true);              // 抗锯齿
        mPaint.setStyle(Paint.Style.FILL);      // 填充模式

        Path path = new Path();
        // With 50 by 50 and RIGHT, the vertices are (0,0), (0,50) and (50,25): the left edge is
        // the base and the tip points right.
        switch (direction) {
            case RIGHT:
                path.moveTo(0, 0);
                path.lineTo(0, height);
                path.lineTo(width, height / 2);
                break;
            case LEFT:
                path.moveTo(0, height / 2);
                path.lineTo(width, height);
                path.lineTo(width, 0);
                break;
            case TOP:
                path.moveTo(0, height);
                path.lineTo(width, height);
                path.lineTo(width / 2, 0);
                break;
            case BOTTOM:
                path.moveTo(0, 0);
                path.lineTo(width / 2, height);
                path.lineTo(width, 0);
                break;
        }
        path.close();

        canvas.drawPath(path, mPaint);
    }
}
