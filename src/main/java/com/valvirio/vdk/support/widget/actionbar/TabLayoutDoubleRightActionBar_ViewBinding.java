/*
 * Fills TabLayoutDoubleRightActionBar's second right-hand TextView after the parent binding has
 * bound its own fields, and clears it before the parent's on unbind. The one-argument constructor
 * uses the view itself as the root for the lookup.
 */
package com.valvirio.vdk.support.widget.actionbar;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class TabLayoutDoubleRightActionBar_ViewBinding extends TabLayoutActionBar_ViewBinding {
    private TabLayoutDoubleRightActionBar target;

    @UiThread
    public TabLayoutDoubleRightActionBar_ViewBinding(TabLayoutDoubleRightActionBar target) {
        this(target, target);
    }

    @UiThread
    public TabLayoutDoubleRightActionBar_ViewBinding(TabLayoutDoubleRightActionBar target, View source) {
        super(target, source);
        this.target = target;

        target.mActionBarRightTv2 = Utils.findRequiredViewAsType(source, R.id.action_bar_right2_tv, "field 'mActionBarRightTv2'", TextView.class);
    }

    @Override
    public void unbind() {
        TabLayoutDoubleRightActionBar target = this.target;
        // The first unbind nulls target, so a second call throws here instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionBarRightTv2 = null;

        super.unbind();
    }
}
