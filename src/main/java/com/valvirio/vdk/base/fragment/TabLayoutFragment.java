package com.valvirio.vdk.base.fragment;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.support.widget.actionbar.TabLayoutActionBar;

public abstract class TabLayoutFragment<ViewModel extends BaseViewModel> extends BaseActionBarFragment<TabLayoutActionBar, ViewModel> {

    /**
     * Final, so the inflated root always matches the TabLayoutActionBar type.
     */
    @Override
    protected final int getActionBarLayoutRes() {
        return R.layout.layout_common_tab_layout;
    }


}
