/*
 * Keeps the main activity's navigation in step with the pager by passing each newly selected page
 * index to selectNavigationItem.
 */
package com.valvirio.vdk.base.activity;

import android.support.v4.view.ViewPager;

class MainPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final BaseMainActivity mainActivity;

    MainPageChangeListener(BaseMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onPageSelected(int selectItem) {
        mainActivity.selectNavigationItem(selectItem);
    }

}
