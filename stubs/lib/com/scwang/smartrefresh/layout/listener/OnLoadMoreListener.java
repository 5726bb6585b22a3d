/*
 * Stands in for SmartRefreshLayout's OnLoadMoreListener (com.scwang.smartrefresh.layout), which no
 * registry serves.
 */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    /**
     * Load more: the user pulled up past the footer, or the list reached its end.
     */
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
