/*
 * Fills StandardAction's left and right TextViews and divider line by id from a view tree, and
 * sets them to null on unbind. The other bindings in this package extend it: they call this
 * constructor first and this unbind last, which is why unbind is marked CallSuper.
 */
package com.valvirio.vdk.support.widget.actionbar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class StandardAction_ViewBinding implements Unbinder {
    private StandardAction target;

    @UiThread
    public StandardAction_ViewBinding(StandardAction target) {
        this(target, target);
    }

    @UiThread
    public StandardAction_ViewBinding(StandardAction target, View source) {
        this.target = target;

        target.mActionBarLeftTv = Utils.findRequiredViewAsType(source, R.id.action_bar_left_tv, "field 'mActionBarLeftTv'", TextView.class);
        target.mActionBarRightTv = Utils.findRequiredViewAsType(source, R.id.action_bar_right_tv, "field 'mActionBarRightTv'", TextView.class);
        // The line is looked up as a plain View, so a view of any type with this id will do.
        target.mLineView = Utils.findRequiredView(source, R.id.line_view, "field 'mLineView'");
    }

    @CallSuper
    @Override
    public void unbind() {
        StandardAction target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionBarLeftTv = null;
        target.mActionBarRightTv = null;
        target.mLineView = null;
    }
}
