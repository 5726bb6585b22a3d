/*
 * Fixes the action bar of BaseActionBarActivity to a SingleActionBar from its layout, and is final
 * so subclasses cannot change the layout.
 */
package com.valvirio.vdk.base.activity;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.support.widget.actionbar.SingleActionBar;

public abstract class SingleActionBarActivity<ViewModel extends BaseViewModel> extends BaseActionBarActivity<SingleActionBar, ViewModel> {

    @Override
    protected final int getActionBarLayoutId() {
        return R.layout.layout_single_action_bar;

    }
}
