/*
 * Fixes BaseActionBarFragment's bar to the single action bar layout, typed SingleActionBar; the
 * final override leaves subclasses only the child content.
 */
package com.valvirio.vdk.base.fragment;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.support.widget.actionbar.SingleActionBar;

public abstract class SingleActionBarFragment<ViewModel extends BaseViewModel> extends BaseActionBarFragment<SingleActionBar, ViewModel> {

    @Override
    protected final int getActionBarLayoutRes() {
        return R.layout.layout_single_action_bar;
    }
}
