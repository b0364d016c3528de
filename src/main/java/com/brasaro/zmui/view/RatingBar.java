/*
 * Draws five stars in equal-width cells, filling the first selectedNumber in amber and the rest
 * grey, and lets touches choose how many are filled. Touch positions go through setSelectedNumber,
 * which clamps the count and asks for a redraw. onDraw then sizes each star to its cell and
 * rebuilds the shared path in drawStar.
 */
package com.brasaro.zmui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五角星评分条：5 颗星横排，每颗占宽度的五分之一；可触摸时按下或滑动到第几颗即选中几颗
 */
public class RatingBar extends View {
    private static final int STAR_COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    /**
     * Held as a float but only set from the clamped int, then compared against each star index in
     * onDraw.
     */
    private float selectedNumber = 0;
    private boolean touchable = true;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getSelectedNumber() {
        return selectedNumber;
    }

    public void setSelectedNumber(int number) {
        // Clamps to 0..5, so a negative count shows no stars and anything above five shows all.
        selectedNumber = Math.max(0, Math.min(STAR_COUNT, number));
        invalidate();
    }

    /**
     * false 时只显示，不再响应触摸
     */
    public void setViewTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Guards the division by width below; returning false on ACTION_DOWN also means the view
        // gets no later moves in that gesture.
        if (!touchable || getWidth() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Cell index plus one: on a 500px bar, x=230 gives 230*5/500=2.3, truncated to 2, so
            // three stars; x=520 gives 6, clamped to 5.
            setSelectedNumber((int) (event.getX() * STAR_COUNT / getWidth()) + 1);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getWidth() / STAR_COUNT;
        // 外接圆半径取格宽与高度中较小的一半，留一点间距
        float outer = Math.min(cell, getHeight()) / 2 * 0.9f;
        for (int i = 0; i < STAR_COUNT; i++) {
            // Stars with index below the selected count are filled, so a count of 3 colours
            // indices 0, 1 and 2.
            paint.setColor(i < selectedNumber ? Color.parseColor("#FFB400") : Color.parseColor("#E0E0E0"));
            drawStar(canvas, cell * i + cell / 2, getHeight() / 2f, outer);
        }
    }

    private void drawStar(Canvas canvas, float cx, float cy, float outer) {
        // One path is reused for every star, so it is cleared before the next star's points are
        // added.
        starPath.reset();
        for (int i = 0; i < 10; i++) {
            // 外顶点与内顶点交替，从正上方开始
            float r = i % 2 == 0 ? outer : outer * 0.4f;
            // Steps are 36 degrees apart; i=0 gives -90 degrees, which points up because screen y
            // grows downward.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
        canvas.drawPath(starPath, paint);
    }
}
