/*
 * Fades a bar in as the content scrolls. Each scroll change sets the bar's alpha to the vertical
 * offset divided by the fading height (the height view's height minus the bar's height), clamped
 * to 0..1. Both views must be set before scrolling has any effect.
 */
package com.brasaro.tianshi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动时渐显顶部栏的ScrollView: 滚过 fadingHeightView 的高度(减去顶部栏高度)时顶部栏完全显示
 */
public class FadingScrollView extends ScrollView {

    private View fadingView;
    private View fadingHeightView;

    public FadingScrollView(Context context) {
        super(context);
    }

    public FadingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFadingView(View view) {
        this.fadingView = view;
    }

    public void setFadingHeightView(View view) {
        this.fadingHeightView = view;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (fadingView == null || fadingHeightView == null) {
            return;
        }
        // A height view no taller than the bar gives zero or less, and the bar is then fully shown
        // at any offset; negative offsets clamp to transparent.
        int fadingHeight = fadingHeightView.getHeight() - fadingView.getHeight();
        // Example: a 600px header under a 150px bar is fully shown after 450px of scrolling.
        float alpha = fadingHeight <= 0 ? 1 : Math.min(1f, Math.max(0f, (float) t / fadingHeight));
        fadingView.setAlpha(alpha);
    }
}
