/*
 * Sends clicks on the send-code button to ValidCodeLoginFragment.onSendClicked. ButterKnife's
 * debouncing base class drops repeated clicks.
 */
package com.valvirio.vdk.module.login.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ValidCodeSendClickListener extends DebouncingOnClickListener {
  final ValidCodeLoginFragment_ViewBinding binding;

  final ValidCodeLoginFragment fragment;

  ValidCodeSendClickListener(ValidCodeLoginFragment_ViewBinding binding, ValidCodeLoginFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View p0) {
    fragment.onSendClicked();
  }
}
