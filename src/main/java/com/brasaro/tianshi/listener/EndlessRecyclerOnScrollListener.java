/*
 * Calls onLoadMore when a list that was moving toward its end comes to rest with its last item
 * fully shown. onScrolled records the direction of the latest scroll step, and
 * onScrollStateChanged checks it when scrolling stops.
 */
package com.brasaro.tianshi.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 上拉加载更多：列表向上滑到最后一项并停下时回调 onLoadMore。需要 LinearLayoutManager。
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    // 是否正在向上滑动
    private boolean isSlidingUpward = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Other layout managers are ignored, so with a grid or staggered layout onLoadMore is
        // never called.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // The last item must be fully visible, so a partly shown last item does not trigger
            // loading; with 20 items, position 19 must be entirely on screen.
            int lastItemPosition = manager.findLastCompletelyVisibleItemPosition();
            if (isSlidingUpward && lastItemPosition == manager.getItemCount() - 1) {
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only the last delta counts, so a scroll whose final step moves back (dy negative or
        // zero) does not load more.
        isSlidingUpward = dy > 0;
    }

    /**
     * 加载更多
     */
    public abstract void onLoadMore();
}
