/*
 * Routes a tap on the change-password button to ChangePwdActivity.onChangePwdBtnClicked;
 * ButterKnife's debouncing base ignores extra clicks arriving before the first is handled.
 */
package com.valvirio.vdk.module.login.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ChangePwdBtnListener extends DebouncingOnClickListener {
  final ChangePwdActivity_ViewBinding binding;
  final ChangePwdActivity activity;

  ChangePwdBtnListener(ChangePwdActivity_ViewBinding binding, ChangePwdActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onChangePwdBtnClicked();
  }
}
