/*
 * Draws a volume meter as current bars stacked upward from the bottom of the view, each spanning
 * the full width in the volume color resource. setProgress stores the count and requests a redraw
 * through postInvalidate, so it can be called from a non-UI thread.
 */
package com.brasaro.zmlive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brasaro.zmlive.R;

public class VolumeRatingBar extends View {
    private static final String TAG= "VolumeView liveapp";
    private int width;
    private int height;
    private Paint paint=new Paint();
    private int rectMargen =3;  //间距
    private int rectH=8;     //高度
    private int current=0;  //音量比值
    public VolumeRatingBar(Context context) {
        super(context);
        init();
    }

    public VolumeRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VolumeRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init(){

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //按当前音量绘制矩形
        paint.setColor(getResources().getColor(R.color.volume));
        for (int i = 0; i <current ; i++) {
            // Bar i spans from height-(8i+6) to height-(8i+11), so each bar is 5 pixels tall with
            // 3 pixels between bars; with height 99, bar 0 covers 88 to 93.
            float top=height-(rectH*i+ rectMargen *2);
            float left=0;
            float right=this.getMeasuredWidth();
            float bottom=height-(rectH*i+ rectH + rectMargen);
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width =getMeasuredWidth()-1;
        // Both sizes are stored one less than measured; current has no upper bound, and bars
        // positioned above the top fall outside the view.
        height=getMeasuredHeight()-1;
    }

    public void setProgress(int current) {
        this.current = current;
        postInvalidate();   //重绘
    }
}
