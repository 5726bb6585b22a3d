/*
 * Pages the circle event list 30 at a time. A pull-to-refresh resets the offset to 0 with
 * direction 0, while load-more moves the offset forward by 30 with direction 1. Both then ask
 * CircleApi for that page, and the fragment keeps loadDirection and pageOffset after the call.
 */
package cn.com.valvirio.mms.acircle.fragment;

import cn.com.valvirio.mms.helper.CircleApi;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.xutils.x;

class CircleMoreDetailRefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener {

    final CircleMoreDetailEventFragment fragment;

    CircleMoreDetailRefreshListener(CircleMoreDetailEventFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With no list loaded yet, load-more sends nothing and leaves the offset unchanged.
        if (fragment.events == null) return;
        // 偏移量后移30条继续请求
        fragment.loadDirection = 1;
        // The offset is raised before the request, so the second page asks for offset 30 and the
        // third for 60.
        fragment.pageOffset += 30;
        CircleApi.fetchCircleEventRefresh(fragment.groupId, "" + 30, "" + fragment.pageOffset,
                fragment.loadDirection);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (!fragment.isPublishing) {
            fragment.loadDirection = 0;
            fragment.pageOffset = 0;
            CircleApi.fetchCircleEventRefresh(fragment.groupId, "" + 30, "" + fragment.pageOffset, fragment.loadDirection);
        } else {
            // 发布中不重新请求，延迟结束刷新
            x.task().postDelayed(new CircleMoreDetailReloadTask(this), 1500);
        }
    }
}
