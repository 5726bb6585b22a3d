/*
 * Drives paging of the circle event feed from the pull-to-refresh layout. It keeps loadMode and
 * loadCount on the fragment as shared state and requests pages of 30 events.
 */
package cn.com.valvirio.mms.acircle.fragment;

import cn.com.valvirio.mms.helper.CircleApi;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

class CircleDynamicRefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener {
    final CircleDynamicFragment fragment;

    CircleDynamicRefreshListener(CircleDynamicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more is skipped while the event list is null.
        if (fragment.circleEvents == null) {
            return;
        }

        fragment.loadMode = 1;
        // Each load-more moves the offset forward by one page before fetching, so successive calls
        // request offsets 30, 60, 90. Mode 1 is sent for load-more and 0 for refresh.
        fragment.loadCount += 30;
        CircleApi.fetchCircleEventList(String.valueOf(30), String.valueOf(fragment.loadCount), fragment.loadMode);

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh first clears and reloads the local events, then resets the offset to 0 so the
        // fetch starts from the first page.
        fragment.circleEvents.clear();
        fragment.loadData();

        fragment.loadMode = 0;
        fragment.loadCount = 0;
        CircleApi.fetchCircleEventList(String.valueOf(30), String.valueOf(fragment.loadCount), fragment.loadMode);

    }

}
