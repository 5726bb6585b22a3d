package com.valvirio.vdk.base.fragment;

import android.support.v4.view.PagerAdapter;

import com.valvirio.vdk.base.adapter.FragmentTabAdapter;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;

/**
 * Description：一个带有TabLayout的{@link TabLayoutFragment},滚动控件是ViewPager和Model为{@link Fragment}的{@link FragmentTabAdapter}<br/>
 */
public abstract class TabLayoutFragmentPagerFragment<ViewModel extends BaseViewModel> extends BaseTabLayoutPagerFragment {

    /**
     * Delegates to createPagerAdapter, which subclasses override to return a FragmentTabAdapter.
     */
    @Override
    protected PagerAdapter createAdapter() {
        return createPagerAdapter();
    }

    protected FragmentTabAdapter createPagerAdapter() {
        // Built on this fragment's child FragmentManager, since the pages are nested in it.
        return new FragmentTabAdapter(getChildFragmentManager());
    }
}
