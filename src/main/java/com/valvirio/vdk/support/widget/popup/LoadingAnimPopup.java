/*
 * Supplies a LoadingAnimView as the animated content of a ViewAnimPopup, creating it from the
 * context of the root view passed to createAnimView.
 */
package com.valvirio.vdk.support.widget.popup;

import android.content.Context;
import android.view.View;

import com.valvirio.vdk.base.popup.ViewAnimPopup;
import com.valvirio.vdk.base.widget.BasePopAnimView;
import com.valvirio.vdk.support.widget.animview.LoadingAnimView;

/**
 * 显示加载动画的窗口
 */
public class LoadingAnimPopup extends ViewAnimPopup {
    public LoadingAnimPopup(Context context) {
        super(context);
    }

    @Override
    protected BasePopAnimView createAnimView(View rootView) {
        return new LoadingAnimView(rootView.getContext());
    }
}
