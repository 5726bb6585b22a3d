/*
 * Routes a tap on the confirm button of FindPwdByValvirioIDActivity to its onConfirmBtnClicked,
 * with ButterKnife's debouncing base dropping repeat taps that arrive too quickly.
 */
package com.valvirio.vdk.module.login.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FindPwdByValvirioIdConfirmListener extends DebouncingOnClickListener {
  final FindPwdByValvirioIDActivity_ViewBinding binding;
  final FindPwdByValvirioIDActivity activity;

  FindPwdByValvirioIdConfirmListener(FindPwdByValvirioIDActivity_ViewBinding binding,
      FindPwdByValvirioIDActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onConfirmBtnClicked();
  }
}
