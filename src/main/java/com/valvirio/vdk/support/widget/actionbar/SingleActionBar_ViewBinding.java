/*
 * Binds SingleActionBar's middle title. The superclass binding first fills the left, right and
 * line views from source, then this one finds the title by id; unbind reverses the order, clearing
 * its own field first.
 */
package com.valvirio.vdk.support.widget.actionbar;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class SingleActionBar_ViewBinding extends StandardAction_ViewBinding {
    private SingleActionBar target;

    @UiThread
    public SingleActionBar_ViewBinding(SingleActionBar target) {
        // With one argument, the bar itself is the tree searched for the views.
        this(target, target);
    }

    @UiThread
    public SingleActionBar_ViewBinding(SingleActionBar target, View source) {
        super(target, source);
        this.target = target;

        target.mActionBarMiddleTv = Utils.findRequiredViewAsType(source, R.id.action_bar_middle_tv, "field 'mActionBarMiddleTv'", TextView.class);
    }

    @Override
    public void unbind() {
        SingleActionBar target = this.target;
        // Unbinding twice throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionBarMiddleTv = null;

        super.unbind();
    }
}
