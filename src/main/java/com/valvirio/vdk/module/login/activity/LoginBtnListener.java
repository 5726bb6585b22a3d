/*
 * Routes a tap on the login button to LoginActivity.onLoginBtnClicked, with ButterKnife's
 * debouncing base so a fast double tap yields one call.
 */
package com.valvirio.vdk.module.login.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LoginBtnListener extends DebouncingOnClickListener {
  final LoginActivity_ViewBinding binding;
  final LoginActivity activity;

  LoginBtnListener(LoginActivity_ViewBinding binding, LoginActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onLoginBtnClicked();
  }
}
