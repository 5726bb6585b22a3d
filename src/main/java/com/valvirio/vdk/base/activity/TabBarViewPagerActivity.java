/*
 * Fills the pager of BaseTabBarPagerActivity with a plain view-based ViewPagerAdapter. Subclasses
 * can override createViewPagerAdapter to supply another adapter.
 */
package com.valvirio.vdk.base.activity;

import android.support.v4.view.PagerAdapter;

import com.valvirio.vdk.base.adapter.ViewPagerAdapter;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;

public abstract class TabBarViewPagerActivity<ViewModel extends BaseViewModel> extends BaseTabBarPagerActivity {

    @Override
    protected PagerAdapter initChildView() {
        return createViewPagerAdapter();
    }

    protected ViewPagerAdapter createViewPagerAdapter() {
        return new ViewPagerAdapter<>();
    }
}
