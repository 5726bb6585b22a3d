/*
 * Fixes the child view to a shared ViewPager layout under a tab action bar. Once the views exist,
 * it creates the subclass's adapter and links the bar's tabs to the pager.
 */
package com.valvirio.vdk.base.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.base.widget.SetupSlideViewPager;

public abstract class BaseTabBarPagerFragment<Adapter extends PagerAdapter, ViewModel extends BaseViewModel> extends TabActionBarFragment<ViewModel> {
    private SetupSlideViewPager viewPager;
    private Adapter adapter;

    @Override
    protected final int getChildLayoutRes() {
        return R.layout.layout_view_pager;
    }

    @Override
    protected void initStateView(View contentView) {
        // This runs after BaseActionBarFragment has added the child view, so the cast below needs
        // that inflated view to be a SetupSlideViewPager.
        super.initStateView(contentView);
        viewPager = (SetupSlideViewPager) getChildView();
        adapter = createAdapter();
        viewPager.setAdapter(adapter);
        getActionBar().getTabLayout().setupWithViewPager(viewPager);
    }

    public SetupSlideViewPager getViewPager() {
        return viewPager;
    }

    public Adapter getAdapter() {
        return adapter;
    }

    protected abstract Adapter createAdapter();
}
