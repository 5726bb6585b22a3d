/*
 * Supplies an EliminateLoadingAnimView as the animated content of an EliminatePopup, building the
 * view from the context of the root view that is handed to createAnimView.
 */
package com.valvirio.vdk.support.widget.popup;

import android.content.Context;
import android.view.View;

import com.valvirio.vdk.base.popup.EliminatePopup;
import com.valvirio.vdk.base.widget.BasePopAnimView;
import com.valvirio.vdk.support.widget.EliminateLoadingAnimView;

/**
 * 显示加载动画的窗口
 */
public class EliminateLoadingPopup extends EliminatePopup {
    public EliminateLoadingPopup(Context context) {
        super(context);
    }

    @Override
    protected BasePopAnimView createAnimView(View rootView) {
        return new EliminateLoadingAnimView(rootView.getContext());
    }
}
