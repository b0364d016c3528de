/*
 * A pull-up-to-load footer for the SmartRefreshLayout library. The constructor inflates the
 * caller's layout into this component and finds the title text and the progress view. The refresh
 * layout then drives it: onStateChanged runs as the user drags and releases, onFinish runs when
 * loading ends, and setNoMoreData runs when the list has no more items. mNoMoreData is the state
 * these calls share; while it is set, drag states and finish results leave the title on the
 * no-more-data text. setPrimaryColors uses only the first colour, as the background.
 */
package com.brasaro.tianshi.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.brasaro.tianshi.R;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * 上拉加载的底部视图，布局由调用者给出，其中 srl_classics_title 显示状态文字，srl_classics_progress 在加载中显示
 */
public class IntenalFooter extends SimpleComponent implements RefreshFooter {

    private TextView mTitleText;
    private View mProgressView;
    /**
     * Starts false, so a first setNoMoreData(false) changes nothing and the title keeps its
     * current text.
     */
    private boolean mNoMoreData = false;

    public IntenalFooter(Context context, @LayoutRes int layoutId) {
        super(context, null, 0);
        // The layout must contain both ids; without srl_classics_progress, mProgressView is null
        // and hiding it below throws.
        LayoutInflater.from(context).inflate(layoutId, this);
        mTitleText = findViewById(R.id.srl_classics_title);
        mProgressView = findViewById(R.id.srl_classics_progress);
        mProgressView.setVisibility(GONE);
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // An empty colour array leaves the background unchanged.
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Only a real change touches the views, so repeating the same value does nothing; the
        // method returns true in either case.
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            mProgressView.setVisibility(GONE);
            mTitleText.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        }
        return true;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mProgressView.setVisibility(GONE);
        // With no more data, the title keeps the no-more-data text instead of showing the result.
        if (!mNoMoreData) {
            mTitleText.setText(success ? "加载完成" : "加载失败");
        }
        // Milliseconds the finished text stays before the footer closes.
        return 500;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Once no more data is set, drag states no longer change the title or show the progress.
        if (mNoMoreData) {
            return;
        }
        switch (newState) {
            case None:
            case PullUpToLoad:
                mTitleText.setText("上拉加载更多");
                break;
            case ReleaseToLoad:
                mTitleText.setText("释放立即加载");
                break;
            // Both loading states show the progress; only onFinish or a changed setNoMoreData
            // hides it again.
            case Loading:
            case LoadReleased:
                mTitleText.setText("正在加载...");
                mProgressView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }
}
