/*
 * Sends clicks on the forgot-password view to PwdLoginFragment.onForgetPwdTvClicked, through
 * ButterKnife's debouncing base class.
 */
package com.valvirio.vdk.module.login.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PwdLoginForgetClickListener extends DebouncingOnClickListener {
  final PwdLoginFragment_ViewBinding binding;

  final PwdLoginFragment fragment;

  PwdLoginForgetClickListener(PwdLoginFragment_ViewBinding binding, PwdLoginFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View p0) {
    // Called from the base class's onClick only for clicks it does not drop as repeats.
    fragment.onForgetPwdTvClicked();
  }
}
