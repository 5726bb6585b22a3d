/*
 * Routes a tap on the finish button of SetupPersonInfoActivity to onFinishBtnClicked, with
 * ButterKnife's debouncing base class so a fast double tap produces a single call.
 */
package com.valvirio.vdk.module.login.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SetupPersonInfoFinishListener extends DebouncingOnClickListener {
  final SetupPersonInfoActivity_ViewBinding binding;
  final SetupPersonInfoActivity activity;

  SetupPersonInfoFinishListener(SetupPersonInfoActivity_ViewBinding binding,
      SetupPersonInfoActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onFinishBtnClicked();
  }
}
