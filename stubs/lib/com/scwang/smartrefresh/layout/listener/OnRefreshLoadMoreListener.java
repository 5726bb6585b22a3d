/*
 * Stands in for SmartRefreshLayout's OnRefreshLoadMoreListener (com.scwang.smartrefresh.layout),
 * which no registry serves: one listener told of both refresh and load more.
 */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {

    /**
     * Load more: the user pulled up past the footer, or the list reached its end.
     */
    void onLoadMore(@NonNull RefreshLayout refreshLayout);

    /**
     * Refresh: the user pulled down past the header.
     */
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
