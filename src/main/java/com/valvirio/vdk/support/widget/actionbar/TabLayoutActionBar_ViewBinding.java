/*
 * Binds TabLayoutActionBar's CommonTabLayout by id after the StandardAction binding has filled the
 * left, right and line views; unbind clears it first, then the inherited fields.
 */
package com.valvirio.vdk.support.widget.actionbar;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.widget.CommonTabLayout;

public class TabLayoutActionBar_ViewBinding extends StandardAction_ViewBinding {
    private TabLayoutActionBar target;

    @UiThread
    public TabLayoutActionBar_ViewBinding(TabLayoutActionBar target) {
        this(target, target);
    }

    @UiThread
    public TabLayoutActionBar_ViewBinding(TabLayoutActionBar target, View source) {
        super(target, source);
        this.target = target;

        // Fails if the view with this id is missing or is not a CommonTabLayout.
        target.mCommonTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mCommonTabLayout'", CommonTabLayout.class);
    }

    @Override
    public void unbind() {
        TabLayoutActionBar target = this.target;
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCommonTabLayout = null;

        super.unbind();
    }
}
