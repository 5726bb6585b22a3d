package com.valvirio.vdk.support.widget.listrecycler;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Triggers the owner's load more once the last visible item reaches its load-more position, while
 * a load may start and the position is up to date.
 */
class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final NoFellPullToRefreshListRecycler owner;

    LoadMoreScrollListener(NoFellPullToRefreshListRecycler owner) {
        this.owner = owner;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only scrolling down can reach the end.
        if (dy <= 0 || !owner.needLoadMore || owner.loadMorePending) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= owner.loadMorePosition) {
            owner.triggerLoadMore();
        }
    }
}
