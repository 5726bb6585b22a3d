/*
 * Routes a tap on the send-verification-code button of FindPwdByValidCodeActivity to
 * onSendValidCodeBtnClicked; ButterKnife's debouncing base ignores repeat taps made before the
 * first is processed.
 */
package com.valvirio.vdk.module.login.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FindPwdByValidCodeSendListener extends DebouncingOnClickListener {
  final FindPwdByValidCodeActivity_ViewBinding binding;
  final FindPwdByValidCodeActivity activity;

  FindPwdByValidCodeSendListener(FindPwdByValidCodeActivity_ViewBinding binding,
      FindPwdByValidCodeActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onSendValidCodeBtnClicked();
  }
}
