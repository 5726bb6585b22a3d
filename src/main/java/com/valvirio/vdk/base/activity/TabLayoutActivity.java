/*
 * Fixes the action bar of BaseActionBarActivity to a TabLayoutActionBar from its layout, and is
 * final so subclasses cannot change the layout.
 */
package com.valvirio.vdk.base.activity;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.support.widget.actionbar.TabLayoutActionBar;

public abstract class TabLayoutActivity<ViewModel extends BaseViewModel> extends BaseActionBarActivity<TabLayoutActionBar, ViewModel> {

    @Override
    protected final int getActionBarLayoutId() {
        return R.layout.layout_common_tab_layout;
    }
}
