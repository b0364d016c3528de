/*
 * Draws a filled circle of one color centered in the view, with a radius that defaults to half the
 * view width; each setter stores its value and requests a redraw.
 */
package com.brasaro.zmlive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotCicleView extends View {

    int strokeWidth = 10;
     int paintcolor = Color.RED;
    int painRadius;
    Paint paint;

    public DotCicleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        paint = new Paint();
        paint.setColor(paintcolor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        // Zero means half the width, but the computed value is stored, so after the first draw
        // later width changes no longer affect the radius unless setPainRadius(0) is called.
        if(painRadius == 0){
            painRadius = getWidth() / 2;
        }
        canvas.drawCircle(getWidth()/2,getHeight()/2,painRadius,paint);
    }

    public void setStrokeWidth(int strokeWidth) {

        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setPaintcolor(int paintcolor) {
        this.paintcolor = paintcolor;
        invalidate();
    }

    public void setPainRadius(int radius){
        this.painRadius=radius;
        invalidate();
    }
}
