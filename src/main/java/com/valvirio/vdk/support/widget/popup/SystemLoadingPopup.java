/*
 * Shows the fixed layout_pop_system_loading layout and sets the window non-focusable during setup,
 * so the loading popup does not take input focus.
 */
package com.valvirio.vdk.support.widget.popup;

import android.content.Context;
import android.view.View;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.popup.BasePopup;

/**
 * 系统加载中的窗口，不获取焦点
 */
public class SystemLoadingPopup extends BasePopup {

    public SystemLoadingPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_pop_system_loading;
    }

    @Override
    protected void setupView(View rootView) {
        setFocusable(false);
    }
}
