/*
 * Fixes BaseActionBarFragment's bar to the double-right-button layout, typed as
 * DoubleRightBtnActionBar; the override is final, so subclasses supply only the child content.
 */
package com.valvirio.vdk.base.fragment;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.support.widget.actionbar.DoubleRightBtnActionBar;

/**
 * Description：带有两个右按钮的ActionBarFragment<br/>
 */
public abstract class DoubleRightBtnActionBarFragment<ViewModel extends BaseViewModel> extends BaseActionBarFragment<DoubleRightBtnActionBar, ViewModel> {

    @Override
    protected final int getActionBarLayoutRes() {
        return R.layout.layout_double_right_btn_action_bar;
    }

}
