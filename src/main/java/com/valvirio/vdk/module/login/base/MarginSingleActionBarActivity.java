/*
 * Action-bar variant of the margin activity. After the base view setup it makes the single action
 * bar transparent and applies content margins. It manages a lazily created loading popup:
 * showPopup creates or reuses it, dismissPopup hides it, and onDestroy releases it. onBackPress
 * absorbs back events while the popup is visible, and a tap on the bar's left text view triggers
 * back navigation.
 */
package com.valvirio.vdk.module.login.base;

import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.OnClick;

import com.valvirio.vdk.R2;
import com.valvirio.vdk.input.ViewUtils;
import com.valvirio.vdk.base.activity.SingleActionBarActivity;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.support.widget.actionbar.SingleActionBar;
import com.valvirio.vdk.support.widget.popup.SystemLoadingPopup;

public class MarginSingleActionBarActivity<ViewModel extends BaseViewModel> extends SingleActionBarActivity<ViewModel> {
    private SystemLoadingPopup popup;

    @CallSuper
    @Override
    protected void setupView() {
        super.setupView();
        SingleActionBar actionBar = getActionBarView();
        // A transparent background lets the screen content show through behind the action bar.
        actionBar.setBackgroundResource(android.R.color.transparent);
        ViewUtils.applyContentMargin(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popup != null) {
            popup.release();
            popup = null;
        }
    }

    @Override
    public boolean onBackPress() {
        return popup != null && popup.isShowing();//如果弹出框显示,过滤返回事件
    }

    protected void showPopup(View view) {
        if (popup == null) {
            popup = new SystemLoadingPopup(this);
        }
        // The popup is created once and reused, so repeated calls only show it again anchored to
        // the given view.
        popup.show(view);
    }

    protected void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * The generated binding reaches this through ActionBarLeftClickListener. Renaming it requires
     * changing that listener's call as well.
     */
    @OnClick(R2.id.action_bar_left_tv)
    public void onActionBarLeftTvClicked() {
        onBackPressed();
    }
}
