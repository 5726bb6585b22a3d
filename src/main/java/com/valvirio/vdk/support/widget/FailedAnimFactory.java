/*
 * Popup variant whose animation view is a FailedAnimView, created with the context of the anchor
 * view that EliminatePopup passes to createAnimView.
 */
package com.valvirio.vdk.support.widget;

import android.content.Context;
import android.view.View;

import com.valvirio.vdk.base.popup.EliminatePopup;
import com.valvirio.vdk.base.widget.BasePopAnimView;
import com.valvirio.vdk.support.widget.animview.FailedAnimView;

/**
 * @desc 创建失败动画视图
 */
public class FailedAnimFactory extends EliminatePopup {
    public FailedAnimFactory(Context context) {
        super(context);
    }

    @Override
    protected BasePopAnimView createAnimView(View anchor) {
        return new FailedAnimView(anchor.getContext());
    }
}
