/*
 * Routes a tap on the agree-to-protocol text of LoginActivity to onAgreeProtocolTvClicked;
 * ButterKnife's debouncing base drops repeat taps made before the first is handled.
 */
package com.valvirio.vdk.module.login.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LoginAgreeTvListener extends DebouncingOnClickListener {
  final LoginActivity_ViewBinding binding;
  final LoginActivity activity;

  LoginAgreeTvListener(LoginActivity_ViewBinding binding, LoginActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onAgreeProtocolTvClicked();
  }
}
