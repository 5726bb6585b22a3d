/*
 * Forwards a debounced click to CheckSecretActivity.onViewClicked; the ButterKnife base ignores
 * further clicks until the current one has been dispatched, so rapid taps call the target once.
 */
package com.valvirio.vdk.module.secret.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CheckSecretClickListener extends DebouncingOnClickListener {
  final CheckSecretActivity_ViewBinding binding;
  final CheckSecretActivity target;

  CheckSecretClickListener(CheckSecretActivity_ViewBinding binding, CheckSecretActivity target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onViewClicked();
  }
}
