/*
 * Fills DoubleRightBtnActionBar's second right TextView from the view tree, after the superclass
 * binding has filled the middle, left, right and line views, and clears it again on unbind.
 */
package com.valvirio.vdk.support.widget.actionbar;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class DoubleRightBtnActionBar_ViewBinding extends SingleActionBar_ViewBinding {
    private DoubleRightBtnActionBar target;

    @UiThread
    public DoubleRightBtnActionBar_ViewBinding(DoubleRightBtnActionBar target) {
        this(target, target);
    }

    @UiThread
    public DoubleRightBtnActionBar_ViewBinding(DoubleRightBtnActionBar target, View source) {
        super(target, source);
        this.target = target;

        // The lookup fails with an exception if source has no view with this id or that view is
        // not a TextView.
        target.mActionBarRightTv2 = Utils.findRequiredViewAsType(source, R.id.action_bar_right2_tv, "field 'mActionBarRightTv2'", TextView.class);
    }

    @Override
    public void unbind() {
        DoubleRightBtnActionBar target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The own field is cleared before super.unbind clears the inherited ones.
        target.mActionBarRightTv2 = null;

        super.unbind();
    }
}
