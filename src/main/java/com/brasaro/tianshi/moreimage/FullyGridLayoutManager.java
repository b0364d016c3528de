/*
 * GridLayoutManager with no behaviour added; the constructor only passes the span count,
 * orientation and reverse flag through.
 */
package com.brasaro.tianshi.moreimage;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 嵌在ScrollView中的表格布局，高度随内容全部展开(wrap_content 由 RecyclerView 自动测量)
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
