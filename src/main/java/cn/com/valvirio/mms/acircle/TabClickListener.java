/*
 * Moves the event comment activity's view pager to this tab's fixed index when the tab is tapped.
 * If the page changes, CommentPageChangeListener then records the new tab and redraws the tabs.
 */
package cn.com.valvirio.mms.acircle;

import android.view.View;

/**
 * tab click listener
 */
class TabClickListener implements View.OnClickListener {

    final CircleEventCommentActivity.TabAdapter.TabViewHolder tabHolder;
    final int index;

    TabClickListener(CircleEventCommentActivity.TabAdapter.TabViewHolder tabViewHolder, int index) {
        this.tabHolder = tabViewHolder;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        tabHolder.tabAdapter.activity.viewPager.setCurrentItem(index);
    }
}
