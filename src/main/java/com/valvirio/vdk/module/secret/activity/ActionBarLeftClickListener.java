/*
 * Routes a click on its view into BaseSecretActivity.onActionBarLeftClicked, through ButterKnife's
 * debouncing base, which drops a repeat click that arrives before the first one has been handled.
 */
package com.valvirio.vdk.module.secret.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ActionBarLeftClickListener extends DebouncingOnClickListener {
  final BaseSecretActivity_ViewBinding binding;
  final BaseSecretActivity target;

  ActionBarLeftClickListener(BaseSecretActivity_ViewBinding binding, BaseSecretActivity target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onActionBarLeftClicked();
  }
}
