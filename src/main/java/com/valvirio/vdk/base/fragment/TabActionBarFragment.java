/*
 * Fixes the action bar to the tab action bar layout as a TabActionBar, whose tab layout
 * BaseTabBarPagerFragment links to its pager.
 */
package com.valvirio.vdk.base.fragment;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.support.widget.actionbar.TabActionBar;

public abstract class TabActionBarFragment<ViewModel extends BaseViewModel> extends BaseActionBarFragment<TabActionBar, ViewModel> {

    @Override
    protected final int getActionBarLayoutRes() {
        return R.layout.layout_tab_action_bar;
    }


}
