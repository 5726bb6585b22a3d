/*
 * Sends a tap on the forgot-password or password-not-set text to
 * ChangePwdActivity.onForgetOrNotSetPwdTvClicked, with ButterKnife debouncing repeated quick taps.
 */
package com.valvirio.vdk.module.login.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ChangePwdForgetListener extends DebouncingOnClickListener {
  final ChangePwdActivity_ViewBinding binding;
  final ChangePwdActivity activity;

  ChangePwdForgetListener(ChangePwdActivity_ViewBinding binding, ChangePwdActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onForgetOrNotSetPwdTvClicked();
  }
}
