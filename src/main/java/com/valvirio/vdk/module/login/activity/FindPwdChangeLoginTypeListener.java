/*
 * Routes a tap on the change-login-type control of FindPwdActivity to onChangeLoginTypeClicked,
 * with ButterKnife's debouncing base class suppressing rapid repeat taps.
 */
package com.valvirio.vdk.module.login.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FindPwdChangeLoginTypeListener extends DebouncingOnClickListener {
  final FindPwdActivity_ViewBinding binding;
  final FindPwdActivity activity;

  FindPwdChangeLoginTypeListener(FindPwdActivity_ViewBinding binding, FindPwdActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onChangeLoginTypeClicked();
  }
}
