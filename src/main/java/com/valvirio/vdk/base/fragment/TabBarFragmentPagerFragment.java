/*
 * Supplies a FragmentTabAdapter on the child fragment manager as the pager adapter. It goes
 * through createPagerAdapter, so subclasses can return a more specific adapter.
 */
package com.valvirio.vdk.base.fragment;

import android.support.v4.view.PagerAdapter;

import com.valvirio.vdk.base.adapter.FragmentTabAdapter;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;

/**
 * Description：一个带有Tab的{@link TabActionBarFragment},滚动控件是ViewPager和Model为{@link Fragment}的{@link FragmentTabAdapter}<br/>
 */
public abstract class TabBarFragmentPagerFragment<ViewModel extends BaseViewModel> extends BaseTabBarPagerFragment {

    @Override
    protected PagerAdapter createAdapter() {
        return createPagerAdapter();
    }

    protected FragmentTabAdapter createPagerAdapter() {
        // Built on this fragment's child FragmentManager.
        return new FragmentTabAdapter(getChildFragmentManager());
    }
}
