/*
 * Turns a click on its view into SettingSecretActivity.onTypeClicked, using ButterKnife's
 * debouncing base so that a burst of taps triggers the handler only once per dispatch.
 */
package com.valvirio.vdk.module.secret.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SettingSecretTypeClickListener extends DebouncingOnClickListener {
  final SettingSecretActivity_ViewBinding binding;
  final SettingSecretActivity target;

  SettingSecretTypeClickListener(SettingSecretActivity_ViewBinding binding,
      SettingSecretActivity target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onTypeClicked();
  }
}
