/*
 * Stands in for SmartRefreshLayout's OnRefreshLoadMoreListener (com.scwang.smartrefresh.layout),
 * which no registry serves: one listener told of both refresh and load more.
 */
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
