/*
 * Uses a fixed ViewPager layout as the child view under a tab-layout action bar and sets the
 * subclass's adapter on it, without linking any tabs to the pager.
 */
package com.valvirio.vdk.base.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.base.widget.SetupSlideViewPager;

public abstract class BaseTabLayoutPagerFragment<Adapter extends PagerAdapter, ViewModel extends BaseViewModel> extends TabLayoutFragment<ViewModel> {
    private SetupSlideViewPager viewPager;
    private Adapter adapter;

    @Override
    protected final int getChildLayoutRes() {
        return R.layout.layout_view_pager;
    }

    @Override
    protected void initStateView(View contentView) {
        super.initStateView(contentView);
        // initStateView runs from onCreateView after the child view exists, so the pager is ready
        // here; the cast needs the inflated view to be a SetupSlideViewPager.
        viewPager = (SetupSlideViewPager) getChildView();
        adapter = createAdapter();
        viewPager.setAdapter(adapter);
    }

    public SetupSlideViewPager getViewPager() {
        return viewPager;
    }

    public Adapter getAdapter() {
        return adapter;
    }

    protected abstract Adapter createAdapter();
}
