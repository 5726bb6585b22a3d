package com.valvirio.vdk.support.widget.listrecycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class NoFellPullToRefreshListRecycler extends PullToRefreshListRecycler {

    /**
     * Load more fires once the list is within this many items of its end.
     */
    public static final int DEFAULT_LOAD_MORE_COUNT = 10;

    /**
     * 是否需要触发加载更多
     */
    boolean needLoadMore = true;

    /**
     * 加载更多的个数
     */
    private int loadMoreCount = DEFAULT_LOAD_MORE_COUNT;

    /**
     * 加载更多的position位置
     */
    int loadMorePosition = Integer.MAX_VALUE;

    /**
     * 数据还未添加完，暂不重置更多
     */
    boolean loadMorePending = false;

    public NoFellPullToRefreshListRecycler(Context context) {
        super(context);
    }

    public NoFellPullToRefreshListRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoFellPullToRefreshListRecycler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paging is driven by the scroll listener instead, through triggerLoadMore.
        setEnableLoadMore(false);
        // It is removed on detach, so repeated attach and detach cycles never register it twice.
        getListRecycler().addOnScrollListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getListRecycler().removeOnScrollListener(scrollListener);
    }

    private RecyclerView.OnScrollListener scrollListener = new LoadMoreScrollListener(this);

    /**
     * 设置加载更多的个数
     */
    public void setLoadMoreCount(int loadMoreCount) {
        this.loadMoreCount = loadMoreCount;
        updateLoadMorePosition();
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delay, boolean success) {
        logEvent(this, "No fell load more , finishRefresh()");
        super.finishRefresh(delay, success);
        // The position is recomputed and needLoadMore re-armed after super.finishRefresh, once the next page
        // can be requested.
        updateLoadMorePosition();
        needLoadMore = true;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delay, boolean success) {
        // This routes through finishRefresh, so both entry points recompute the position and re-arm.
        return finishRefresh(delay, success);
    }

    /**
     * 更新加载更多的位置
     */
    private void updateLoadMorePosition() {
        loadMorePending = true;
        // The count is taken on a later frame, after the adapter has received the new data.
        // Example: 30 items with loadMoreCount 10 gives position 20.
        post(() -> {
            int itemCount = getListRecycler().getAdapter().getItemCount();
            if (itemCount == 0) {
                // With an empty adapter the position keeps its old value and loadMorePending stays
                // true.
                return;
            }
            // This becomes negative when there are fewer items than loadMoreCount.
            loadMorePosition = itemCount - loadMoreCount;
            logEvent(this, "No fell load more , childCount : ", itemCount, " , mLoadMorePosition : ", loadMorePosition);
            loadMorePending = false;
        });
    }

    /**
     * 触发加载更多
     */
    final void triggerLoadMore() {
        // A trigger is refused without a listener, while mState is already Refreshing, or after
        // no-more-data is set.
        needLoadMore = (mLoadMoreListener != null && mState != RefreshState.Refreshing && !mFooterNoMoreData);
        if (needLoadMore) {
            // mState is set before the callback, so triggers arriving during the load see Refreshing
            // and are skipped.
            mState = RefreshState.Refreshing;
            mLoadMoreListener.onLoadMore((RefreshLayout) (Object) this);
        }
        logEvent(this, "No fell load more , mNeedLoadMore : ", needLoadMore);
    }
}
