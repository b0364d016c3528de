/*
 * Callback for a long press on a list item, passing the holder, its position and the view that was
 * pressed.
 */
package com.brasaro.tianshi.moreimage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表条目长按监听
 */
public interface OnItemLongClickListener {
    void onItemLongClick(RecyclerView.ViewHolder holder, int position, View v);
}
