/*
 * Click listener for one tab in the circle tab strip. It switches the fragment's view pager to
 * that tab's position, reaching the fragment through the holder's adapter.
 */
package cn.com.valvirio.mms.acircle.fragment;

import android.view.View;

class CircleTabClickListener implements View.OnClickListener {

    private final CircleFragment.TabAdapter.TabHolder owner;
    private final int position;

    CircleTabClickListener(CircleFragment.TabAdapter.TabHolder holder, int position) {
        this.owner = holder;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        owner.adapter.fragment.viewPager.setCurrentItem(position);
    }
}
