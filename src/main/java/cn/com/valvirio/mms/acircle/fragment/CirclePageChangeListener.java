/*
 * Keeps the circle screen in step with its pager. On each page change it stores the selected tab
 * and redraws the tab strip. It shows the title's right button only on the first page.
 */
package cn.com.valvirio.mms.acircle.fragment;

import android.view.View;

import cn.com.valvirio.mms.interfaces.PageChangeAdapter;

class CirclePageChangeListener extends PageChangeAdapter {

    private final CircleFragment fragment;

    CirclePageChangeListener(CircleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.currentTab = position;
        fragment.tabAdapter.notifyDataSetChanged();

        if (position == 0) {
            fragment.titleRightButton.setVisibility(View.VISIBLE);
        } else {
            fragment.titleRightButton.setVisibility(View.GONE);
        }
    }
}
