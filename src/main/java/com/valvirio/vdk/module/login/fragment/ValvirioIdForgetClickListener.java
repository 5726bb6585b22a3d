/*
 * Sends clicks on the forgot-password link to ValvirioIdLoginFragment.onForgetPwdTvClicked.
 * ButterKnife's debouncing base class drops repeated clicks.
 */
package com.valvirio.vdk.module.login.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ValvirioIdForgetClickListener extends DebouncingOnClickListener {
  final ValvirioIdLoginFragment_ViewBinding binding;

  final ValvirioIdLoginFragment fragment;

  ValvirioIdForgetClickListener(ValvirioIdLoginFragment_ViewBinding binding, ValvirioIdLoginFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View p0) {
    fragment.onForgetPwdTvClicked();
  }
}
