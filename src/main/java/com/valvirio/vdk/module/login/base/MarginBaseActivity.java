/*
 * Permissions-aware activity base that applies content margins once the views are set up and owns
 * one lazily created loading popup. showPopup creates the popup on first use and reuses it
 * afterward. dismissPopup only hides it, and onDestroy releases it. While the popup is visible,
 * onBackPress returns true so the back event is absorbed.
 */
package com.valvirio.vdk.module.login.base;

import android.support.annotation.CallSuper;
import android.view.View;

import com.valvirio.vdk.input.ViewUtils;
import com.valvirio.vdk.base.activity.PermissionsActivity;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.support.widget.popup.SystemLoadingPopup;

public class MarginBaseActivity<ViewModel extends BaseViewModel> extends PermissionsActivity<ViewModel> {
    private SystemLoadingPopup popup;

    @CallSuper
    @Override
    protected void setupView() {
        super.setupView();

        // This runs after super.setupView so that the content view the margins act on already
        // exists.
        ViewUtils.applyContentMargin(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popup != null) {
            popup.release();
            // Clearing the field makes onBackPress report false and dismissPopup do nothing after
            // destruction.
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
        popup.show(view);
    }

    protected void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
