/*
 * Supplies a ViewPagerAdapter as the tab action bar pager's adapter through createPagerAdapter,
 * which subclasses may override with a narrower return type.
 */
package com.valvirio.vdk.base.fragment;

import android.support.v4.view.PagerAdapter;

import com.valvirio.vdk.base.adapter.ViewPagerAdapter;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;

/**
 * Description：一个带有Tab的{@link TabActionBarFragment},滚动控件是ViewPager和Model为{@link View}的{@link ViewPagerAdapter}<br/>
 */
public abstract class TabBarViewPagerFragment<ViewModel extends BaseViewModel> extends BaseTabBarPagerFragment {

    @Override
    protected PagerAdapter createAdapter() {
        // initStateView calls this once, after the views exist.
        return createPagerAdapter();
    }

    protected ViewPagerAdapter createPagerAdapter() {
        return new ViewPagerAdapter();
    }
}
