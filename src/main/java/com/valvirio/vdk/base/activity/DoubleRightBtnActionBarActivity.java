/*
 * Fixes the action bar of BaseActionBarActivity to layout_double_right_btn_action_bar, typed as
 * DoubleRightBtnActionBar; the override is final, so subclasses supply only the child content and
 * the ViewModel.
 */
package com.valvirio.vdk.base.activity;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.support.widget.actionbar.DoubleRightBtnActionBar;

/**
 * <p>
 * 使用带双右侧按钮的 ActionBar 的页面.</p>
 *
 * @param <ViewModel>     the ViewModel class.
 */
public abstract class DoubleRightBtnActionBarActivity<
        ViewModel extends BaseViewModel> extends BaseActionBarActivity<
            DoubleRightBtnActionBar, ViewModel> {
    @Override
    protected final int getActionBarLayoutId() {
        return R.layout.layout_double_right_btn_action_bar;
    }
}
