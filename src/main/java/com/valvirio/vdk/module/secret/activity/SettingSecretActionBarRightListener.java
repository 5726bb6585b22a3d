/*
 * Sends a debounced click to SettingSecretActivity.onActionBarRightClicked; the ButterKnife base
 * drops a repeat click that arrives before the current one is handled, so quick double taps act
 * once.
 */
package com.valvirio.vdk.module.secret.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SettingSecretActionBarRightListener extends DebouncingOnClickListener {
  final SettingSecretActivity_ViewBinding binding;
  final SettingSecretActivity target;

  SettingSecretActionBarRightListener(SettingSecretActivity_ViewBinding binding,
      SettingSecretActivity target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onActionBarRightClicked();
  }
}
