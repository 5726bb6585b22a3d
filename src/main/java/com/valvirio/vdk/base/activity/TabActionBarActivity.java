/*
 * Fixes the action bar of BaseActionBarActivity to a TabActionBar from its layout, and is final so
 * subclasses cannot change the layout.
 */
package com.valvirio.vdk.base.activity;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.support.widget.actionbar.TabActionBar;

public abstract class TabActionBarActivity<ViewModel extends BaseViewModel> extends BaseActionBarActivity<TabActionBar, ViewModel> {

    @Override
    protected final int getActionBarLayoutId() {
        return R.layout.layout_tab_action_bar;
    }
}
