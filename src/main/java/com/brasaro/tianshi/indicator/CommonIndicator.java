/*
 * Banner page indicator that sizes itself to fit one selected mark plus one circle for each other
 * page. It draws the current page as a rounded bar and every other page as a circle, left to
 * right, with the configured spacing between them. Sizes come from normalWidth and selectWidth,
 * and onMeasure recomputes the radii and maxRadius, so onDraw relies on a measure pass having run.
 * With one page or none, both methods return right after the base class call.
 */
package com.brasaro.tianshi.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brasaro.tianshi.R;
import com.brasaro.zmui.util.SizeConvertUtil;
import com.youth.banner.indicator.BaseIndicator;

/**
 * 描述：通用指示器
 */

public class CommonIndicator extends BaseIndicator {

    Context mContext;
    private int mNormalRadius; //正常小圆点的半径
    private int mSelectedRadius; //选中小圆点的半径
    private int maxRadius;

    /**
     * These 5 px defaults apply when the view is built from XML; only the single-argument
     * constructor replaces them, with 5 dp and 9 dp.
     */
    int normalWidth = 5;
    int selectWidth = 5;

    public CommonIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mNormalRadius = normalWidth / 2;
        mSelectedRadius = selectWidth / 2;
    }

    public CommonIndicator(Context context) {
        this(context, null);
        mContext = context;

        normalWidth = SizeConvertUtil.dpTopx(mContext, 5.0f);
        selectWidth = SizeConvertUtil.dpTopx(mContext, 9.0f);
    }

    public CommonIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int indicatorSize = config.getIndicatorSize();
        if (indicatorSize <= 1) {
            return;
        }
        mNormalRadius = normalWidth / 2;
        mSelectedRadius = selectWidth / 2;

        maxRadius = Math.max(mSelectedRadius, mNormalRadius);

        //计算控件宽度
        int shapeRes = (indicatorSize - 1) * config.getIndicatorSpace() + selectWidth + (indicatorSize - 1) * normalWidth;
        // Example: 4 pages, spacing 10, selectWidth 9 and normalWidth 5 give 3*10 + 9 + 3*5 = 54
        // wide and max(5, 9) = 9 high.
        setMeasuredDimension(shapeRes, Math.max(normalWidth, selectWidth));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int indicatorSize = config.getIndicatorSize();
        if (indicatorSize <= 1) {
            return;
        }
        float paddingLeft = 0;

        for (int i = 0; i < indicatorSize; i++) {
            //判断是否是当前选中的位置
            mPaint.setColor(config.getCurrentPosition() == i
                    ? mContext.getResources().getColor(R.color.common_selectedColor)
                    : mContext.getResources().getColor(R.color.common_normalColor)
            );
            int radius = config.getCurrentPosition() == i ? mSelectedRadius : mNormalRadius;
            int diaPoint = config.getCurrentPosition() == i ? selectWidth : normalWidth;

            //选中位置：圆角矩形
            if (config.getCurrentPosition() == i ){
                // The bar is always 9 dp wide and 5 dp tall, starting 2 dp from the top, whatever
                // selectWidth holds; paddingLeft still advances by selectWidth.
                RectF rectF = new RectF(paddingLeft,SizeConvertUtil.dpTopx(mContext, 2.0f),paddingLeft+SizeConvertUtil.dpTopx(mContext, 9.0f),SizeConvertUtil.dpTopx(mContext, 2.0f)+SizeConvertUtil.dpTopx(mContext, 5.0f));
                canvas.drawRoundRect(rectF, SizeConvertUtil.dpTopx(mContext, 8.0f), SizeConvertUtil.dpTopx(mContext, 8.0f), mPaint);

            }else {
                canvas.drawCircle(paddingLeft + radius, maxRadius, radius, mPaint);
            }



            paddingLeft += diaPoint + config.getIndicatorSpace();
        }

    }
}
