/*
 * Draws a circular progress ring: a full circle in firstColor as the track, then an arc in
 * secondColor that starts at the top and sweeps clockwise in proportion to currentValue out of
 * maxValue. Colors and ring width come from XML attributes or the setters, and the view measures
 * itself as a square. setProgress takes a percentage, converts it into the range 0 to maxValue,
 * and either applies it at once or animates currentValue up from 0, redrawing on each change.
 */
package com.brasaro.zmlive.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.brasaro.zmlive.R;

public class HandCircleProgressBar extends View {

    private int maxValue = 100;
    private int currentValue = 0;
    /**
     * Sweep in degrees, computed in integer arithmetic before widening, so 33 out of 100 gives
     * 33*360/100 = 118, not 118.8.
     */
    private float alphaAngle;

    private int[] colorArray = new int[]{Color.parseColor("#27B197"), Color.parseColor("#00A6D5")};

    /**
     * The loop below visits only attributes present in XML, so an absent color stays 0, which is
     * fully transparent.
     */
    private int firstColor, secondColor;//第一圈的颜色,第二圈的颜色
    /**
     * In pixels; it stays 0 when the attribute is absent, which Paint draws as a hairline stroke.
     */
    private int circleWidth;//圆环的宽度

    private Paint circlePaint, textPaint;

    public HandCircleProgressBar(Context context) {
        this(context, null);
    }

    public HandCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        /*获取自定义属性值*/
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.handCircleProgressBar, defStyleAttr, 0);
        // getIndexCount and getIndex cover only the attributes actually set, not every attribute
        // in the styleable.
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.handCircleProgressBar_firstColor) {
                firstColor = typedArray.getColor(attr, 0);
            } else if (attr == R.styleable.handCircleProgressBar_secondColor) {
                secondColor = typedArray.getColor(attr, Color.BLUE);
            } else if (attr == R.styleable.handCircleProgressBar_circleWidth) {
                circleWidth = typedArray.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
            }
        }
        typedArray.recycle();//释放资源
        /*获取画笔*/
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        // Set once here; setCircleWidth must update the paint too, since onDraw reads the field
        // only to compute the radius.
        circlePaint.setStrokeWidth(circleWidth);
        /*文字画笔*/
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
    }

    /**
     * 重写onMeasure宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Both sides take the smaller spec size, so 300 by 200 gives 200 by 200, and the width
        // alone gives the center.
        setMeasuredDimension(Math.min(widthSpecSize, heightSpecSize), Math.min(widthSpecSize, heightSpecSize));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int position = getWidth() / 2;
        // Insetting by half the stroke keeps the ring inside the view: width 200 and circleWidth
        // 20 give center 100 and radius 90, so the stroke spans 80 to 100 from the center.
        int radius = position - circleWidth / 2;
        /*由大圆与小圆view*/
        drawCircle(canvas, position, radius);
    }

    /**
     * 绘制圆圈
     *
     * @param canvas  画布
     * @param center  圆心坐标
     * @param radius 半径
     */
    private void drawCircle(Canvas canvas, int center, int radius) {
        /*第一圈的圆形轮廓*/
        circlePaint.setShader(null);
        circlePaint.setColor(firstColor);
        // STROKE draws only the ring outline, and the paint keeps this style for the arc as well.
        circlePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(center, center, radius, circlePaint);
        //进度圆弧参数
        int left = center - radius;
        int top = center - radius;
        int right = center + radius;
        // The arc's bounds equal the bounding square of the track circle, so the arc lies exactly
        // over the track.
        int bottom = center + radius;
        /*第二层进度圆弧*/
        RectF rectF = new RectF(left, top, right, bottom);
        circlePaint.setColor(secondColor);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        /*计算角度*/
        alphaAngle = currentValue * 360 / maxValue;
        /*画圆弧*/
        canvas.drawArc(rectF, -90, alphaAngle, false, circlePaint);
    }

    /**
     * 绘制文本
     *
     * @param canvas
     */
    private void drawText(Canvas canvas, int radius, int textX) {
        /*格式化百分比*/
        String percent = String.format("%.1f", Float.valueOf(currentValue * 100.0f / maxValue * 1.0f)) + "%";
        /*文字居中*/
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(40);
        textPaint.setStrokeWidth(0);
        /*矩形区域，包裹文本框*/
        Rect rect = new Rect();
        /*获取包裹文本的矩形框*/
        textPaint.getTextBounds(percent, 0, percent.length(), rect);
        /*文本的高度*/
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        /*居中*/
        int textY = radius + (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom;
        /*Paint.descent(),下划线的位置
        Paint.bottom(),文字底部，比descent多一个行间距
        Paint.ascent(),文字的头部
        Paint.top(),文字的头部，比ascent多一个行间距
        Paint.leading() ,文字 行间距*/

        canvas.drawText(percent, radius, textY, textPaint);
    }

    /**
     * 设置宽度
     *
     * @param circleWidth
     */
    public void setCircleWidth(int circleWidth) {
        // The argument is in dp, so 6 at a density of 2 becomes 12 pixels; the radius picks up the
        // new width on the next onDraw.
        this.circleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, circleWidth, getResources().getDisplayMetrics());
        circlePaint.setStrokeWidth(this.circleWidth);
        invalidate();
    }

    /**
     * 设置第一个圆颜色
     *
     * @param firstColor
     */
    public void setFirstColor(int firstColor) {
        this.firstColor = firstColor;
        // drawCircle sets the paint color again for each layer, so the stored field decides the
        // drawn color.
        circlePaint.setColor(this.firstColor);
        invalidate();
    }

    /**
     * 设置第二个圆颜色
     *
     * @param secondColor
     */
    public void setSecondColor(int secondColor) {
        this.secondColor = secondColor;
        circlePaint.setColor(this.secondColor);
        invalidate();
    }

    /**
     * 设置渐变色
     *
     * @param colors
     */
    public void setColorArray(int[] colors) {
        this.colorArray = colors;
        invalidate();
    }

    public void setProgress(int progress) {
        // progress is a percentage mapped onto maxValue with integer division and then clamped:
        // with maxValue 100, 150 becomes 100 and -5 becomes 0.
        int temp = (maxValue * progress) / 100;
        if (temp < 0) {
            temp = 0;
        }
        if (temp > maxValue) {
            temp = maxValue;
        }
        currentValue = temp;
        invalidate();
    }

    /**
     * 设置进度
     *
     * @param progress  进度
     * @param animation 是否使用动画
     */
    public void setProgress(int progress, boolean animation) {
        int temp = (maxValue * progress) / 100;
        if (temp < 0) {
            temp = 0;
        }
        if (temp > maxValue) {

            temp = maxValue;
        }
        if (!animation) {
            // The non-animated path repeats the same conversion inside setProgress(int).
            setProgress(progress);
        } else {
            // The animation always starts from 0, not from the value currently shown.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, temp);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentValue = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
            // OvershootInterpolator carries values past temp before settling, so currentValue
            // briefly exceeds the target; above maxValue the sweep passes 360 and draws a full
            // ring.
            valueAnimator.setInterpolator(new OvershootInterpolator());
            valueAnimator.setDuration(1000);
            valueAnimator.start();
        }
    }
}
