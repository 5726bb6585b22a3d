/*
 * Routes a tap on the login button of SetupPwdActivity to onLoginBtnClicked, with ButterKnife's
 * debouncing base so a quick double tap yields one call.
 */
package com.valvirio.vdk.module.login.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SetupPwdLoginListener extends DebouncingOnClickListener {
  final SetupPwdActivity_ViewBinding binding;
  final SetupPwdActivity activity;

  SetupPwdLoginListener(SetupPwdActivity_ViewBinding binding, SetupPwdActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onLoginBtnClicked();
  }
}
