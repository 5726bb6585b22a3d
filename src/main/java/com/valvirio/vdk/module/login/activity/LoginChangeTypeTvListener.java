/*
 * Routes a tap on the change-login-type text of LoginActivity to onChangeLoginTypeTvClicked, with
 * ButterKnife's debouncing base dropping repeat taps that arrive too quickly.
 */
package com.valvirio.vdk.module.login.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LoginChangeTypeTvListener extends DebouncingOnClickListener {
  final LoginActivity_ViewBinding binding;
  final LoginActivity activity;

  LoginChangeTypeTvListener(LoginActivity_ViewBinding binding, LoginActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onChangeLoginTypeTvClicked();
  }
}
