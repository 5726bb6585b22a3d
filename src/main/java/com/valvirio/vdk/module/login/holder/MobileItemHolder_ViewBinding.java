/*
 * Binds and releases MobileItemHolder's two view fields. The constructor looks each one up in the
 * source view by id and type. unbind nulls the fields and drops the holder, so a second unbind
 * call throws IllegalStateException.
 */
package com.valvirio.vdk.module.login.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public final class MobileItemHolder_ViewBinding implements Unbinder {
    private MobileItemHolder target;

    @UiThread
    public MobileItemHolder_ViewBinding(MobileItemHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted field name goes into that error message.
        target.mSelectCb = Utils.findRequiredViewAsType(source, R.id.select_cb, "field 'mSelectCb'", CheckBox.class);
        target.mMobileTv = Utils.findRequiredViewAsType(source, R.id.mobile_tv, "field 'mMobileTv'", TextView.class);
    }

    @Override
    public void unbind() {
        MobileItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSelectCb = null;
        target.mMobileTv = null;
    }
}
