/*
 * Keeps the event comment activity's selected tab in step with its view pager. Each page selection
 * stores the new index and makes the tab adapter rebind its views with that currentTab.
 */
package cn.com.valvirio.mms.acircle;

import cn.com.valvirio.mms.interfaces.PageChangeAdapter;

/**
 * viewPager change listener
 */
class CommentPageChangeListener extends PageChangeAdapter {

    final CircleEventCommentActivity activity;

    CommentPageChangeListener(CircleEventCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentTab = position;
        activity.tabAdapter.notifyDataSetChanged();
    }
}
