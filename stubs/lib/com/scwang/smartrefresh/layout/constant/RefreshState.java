/*
 * Stands in for SmartRefreshLayout's RefreshState (com.scwang.smartrefresh.layout), which no
 * registry serves: the states SmartRefreshLayout moves through.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullUpToLoad,
    ReleaseToLoad,
    Loading
}
