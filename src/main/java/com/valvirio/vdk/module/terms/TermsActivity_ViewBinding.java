/*
 * Binds the left action-bar view of TermsActivity to its onLeftBarClicked handler through a
 * TermsLeftBarListener; unbind removes that listener and drops both references.
 */
package com.valvirio.vdk.module.terms;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class TermsActivity_ViewBinding implements Unbinder {
    private TermsActivity target;

    private View leftBarView;

    @UiThread
    public TermsActivity_ViewBinding(TermsActivity target) {
        // Searches the whole window, starting from its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TermsActivity_ViewBinding(TermsActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the view is absent; the quoted text names the method in that error.
        view = Utils.findRequiredView(source, R.id.action_bar_left_tv,
                "method 'onLeftBarClicked'");
        leftBarView = view;
        view.setOnClickListener(new TermsLeftBarListener(this, target));
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        leftBarView.setOnClickListener(null);
        leftBarView = null;
    }
}
