/*
 * Stands in for SmartRefreshLayout's OnRefreshListener (com.scwang.smartrefresh.layout), which no
 * registry serves.
 */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    /**
     * Refresh: the user pulled down past the header.
     */
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
