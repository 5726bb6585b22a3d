/*
 * Routes a tap on the right action-bar item of SetupPwdActivity to rightActionbarClick, with
 * ButterKnife's debouncing base class ignoring rapid repeat taps.
 */
package com.valvirio.vdk.module.login.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SetupPwdActionbarListener extends DebouncingOnClickListener {
  final SetupPwdActivity_ViewBinding binding;
  final SetupPwdActivity activity;

  SetupPwdActionbarListener(SetupPwdActivity_ViewBinding binding, SetupPwdActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.rightActionbarClick();
  }
}
