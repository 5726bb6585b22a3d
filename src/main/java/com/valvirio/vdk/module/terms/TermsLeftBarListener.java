/*
 * Click listener for the left action-bar view that passes each click, as delivered by the
 * DebouncingOnClickListener base to doClick, on to TermsActivity.onLeftBarClicked.
 */
package com.valvirio.vdk.module.terms;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TermsLeftBarListener extends DebouncingOnClickListener {
    final TermsActivity_ViewBinding binding;

    final TermsActivity activity;

    TermsLeftBarListener(TermsActivity_ViewBinding binding, TermsActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onLeftBarClicked(view);
    }
}
