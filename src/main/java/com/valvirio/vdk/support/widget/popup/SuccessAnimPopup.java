/*
 * Supplies a SuccessAnimView as the animated content of an EliminatePopup, creating it from the
 * context of the root view passed to createAnimView.
 */
package com.valvirio.vdk.support.widget.popup;

import android.content.Context;
import android.view.View;

import com.valvirio.vdk.base.popup.EliminatePopup;
import com.valvirio.vdk.base.widget.BasePopAnimView;
import com.valvirio.vdk.support.widget.animview.SuccessAnimView;

/**
 * 显示成功动画的窗口
 */
public class SuccessAnimPopup extends EliminatePopup {
    public SuccessAnimPopup(Context context) {
        super(context);
    }

    @Override
    protected BasePopAnimView createAnimView(View rootView) {
        return new SuccessAnimView(rootView.getContext());
    }
}
