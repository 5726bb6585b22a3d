/*
 * Routes a tap on the confirm button of SelectMobileActivity to onConfirmBtnClicked, letting
 * ButterKnife's debouncing base class drop repeat taps arriving before the first is processed.
 */
package com.valvirio.vdk.module.login.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SelectMobileConfirmListener extends DebouncingOnClickListener {
  final SelectMobileActivity_ViewBinding binding;
  final SelectMobileActivity activity;

  SelectMobileConfirmListener(SelectMobileActivity_ViewBinding binding, SelectMobileActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onConfirmBtnClicked();
  }
}
