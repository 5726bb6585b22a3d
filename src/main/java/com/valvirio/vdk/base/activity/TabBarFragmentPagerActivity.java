/*
 * Fills the pager of BaseTabBarPagerActivity with a FragmentTabAdapter tied to the support
 * fragment manager. Subclasses can override createFragmentAdapter to supply another adapter.
 */
package com.valvirio.vdk.base.activity;

import android.support.v4.view.PagerAdapter;

import com.valvirio.vdk.base.adapter.FragmentTabAdapter;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;

public abstract class TabBarFragmentPagerActivity<ViewModel extends BaseViewModel> extends BaseTabBarPagerActivity {

    @Override
    protected PagerAdapter initChildView() {
        return createFragmentAdapter();
    }

    protected FragmentTabAdapter createFragmentAdapter() {
        return new FragmentTabAdapter<>(getSupportFragmentManager());
    }
}
