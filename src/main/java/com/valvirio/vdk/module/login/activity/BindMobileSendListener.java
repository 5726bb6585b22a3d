package com.valvirio.vdk.module.login.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards send clicks to the activity. The debouncing base class drops rapid repeat taps.
 */
class BindMobileSendListener extends DebouncingOnClickListener {
  final BindMobileActivity_ViewBinding binding;
  final BindMobileActivity activity;

  BindMobileSendListener(BindMobileActivity_ViewBinding binding, BindMobileActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onSendClicked();
  }
}
