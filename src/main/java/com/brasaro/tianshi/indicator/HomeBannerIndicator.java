/*
 * Home banner indicator that paints a rounded background pill, then a row of circles on it, one
 * per page, with the current page in the selected colour. onMeasure stores the pill size in
 * layout_width and layout_height and recomputes the radii, and onDraw reads those fields, so
 * drawing depends on a prior measure pass. With fewer than two pages, this class measures and
 * draws nothing of its own.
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
 * 描述：首页轮播图指示器
 */

public class HomeBannerIndicator extends BaseIndicator {

    Context mContext;
    private int mNormalRadius; //正常小圆点的半径
    private int mSelectedRadius; //选中小圆点的半径
    private int maxRadius;

    /**
     * The 5 px defaults hold for XML-built views; the single-argument constructor sets both to 5
     * dp, so selected and normal dots are the same size and differ only in colour.
     */
    int normalWidth = 5;
    int selectWidth = 5;

    int layout_width = 0;
    int layout_height = 0;

    public HomeBannerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mNormalRadius = normalWidth / 2;
        mSelectedRadius = selectWidth / 2;
    }

    public HomeBannerIndicator(Context context) {
        this(context, null);
        mContext = context;

        normalWidth = SizeConvertUtil.dpTopx(mContext, 5.0f);
        selectWidth = SizeConvertUtil.dpTopx(mContext, 5.0f);
    }

    public HomeBannerIndicator(Context context, AttributeSet attrs) {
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
        layout_width = (indicatorSize - 1) * config.getIndicatorSpace() + selectWidth + (indicatorSize - 1) * normalWidth+SizeConvertUtil.dpTopx(mContext, 15.0f);
        layout_height = Math.max(normalWidth, selectWidth)+SizeConvertUtil.dpTopx(mContext, 4.0f);
        // Width adds 15 dp and height adds 4 dp of padding around the dots; for example, 3 pages,
        // spacing 6, 5 px dots and 15 dp taken as 45 px give 2*6 + 5 + 2*5 + 45 = 72.
        setMeasuredDimension(layout_width, layout_height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int indicatorSize = config.getIndicatorSize();
        if (indicatorSize <= 1) {
            return;
        }

        mPaint.setColor(mContext.getResources().getColor(R.color.home_banner_bg));

        int radius = SizeConvertUtil.dpTopx(mContext, 5.0f);
        RectF rectF = new RectF(0,0,layout_width,layout_height);
        canvas.drawRoundRect(rectF,radius,radius,mPaint);

        // Dots start about 7.5 dp in from the left and 2 dp down, and each is centred maxRadius
        // below that top inset.
        float paddingLeft = SizeConvertUtil.dpTopx(mContext, 7.0f) + SizeConvertUtil.dpTopx(mContext, 1.0f) / 2;
        float paddingTop = SizeConvertUtil.dpTopx(mContext, 2.0f);
        for (int i = 0; i < indicatorSize; i++) {
            //判断是否是当前选中的位置
            mPaint.setColor(config.getCurrentPosition() == i
                    ? mContext.getResources().getColor(R.color.home_banner_selectedColor)
                    : mContext.getResources().getColor(R.color.home_banner_normalColor)
            );
            int diaPoint = config.getCurrentPosition() == i ? selectWidth : normalWidth;
            int dotRadius = config.getCurrentPosition() == i ? mSelectedRadius : mNormalRadius;
            canvas.drawCircle(paddingLeft + dotRadius, maxRadius+paddingTop, dotRadius, mPaint);
            paddingLeft += diaPoint + config.getIndicatorSpace();
        }

    }
}
