/*
 * Binds TabActionBar's TabLayout after the StandardAction binding has filled the left, right and
 * line views, and unbinds in the reverse order.
 */
package com.valvirio.vdk.support.widget.actionbar;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class TabActionBar_ViewBinding extends StandardAction_ViewBinding {
    private TabActionBar target;

    @UiThread
    public TabActionBar_ViewBinding(TabActionBar target) {
        this(target, target);
    }

    @UiThread
    public TabActionBar_ViewBinding(TabActionBar target, View source) {
        super(target, source);
        this.target = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.action_bar_tab_layout, "field 'mTabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        TabActionBar target = this.target;
        // A second unbind throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;

        super.unbind();
    }
}
