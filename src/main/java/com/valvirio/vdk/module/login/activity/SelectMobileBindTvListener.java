/*
 * Routes a tap on the bind-mobile text of SelectMobileActivity to onBindMobileTvClicked, with
 * ButterKnife's debouncing base class ignoring quick repeat taps.
 */
package com.valvirio.vdk.module.login.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SelectMobileBindTvListener extends DebouncingOnClickListener {
  final SelectMobileActivity_ViewBinding binding;
  final SelectMobileActivity activity;

  SelectMobileBindTvListener(SelectMobileActivity_ViewBinding binding,
      SelectMobileActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onBindMobileTvClicked();
  }
}
