/*
 * Sends clicks on the register link to ValvirioIdLoginFragment.onRegisterTvClicked. ButterKnife's
 * debouncing base class drops repeated clicks that come too close together.
 */
package com.valvirio.vdk.module.login.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ValvirioIdRegisterClickListener extends DebouncingOnClickListener {
  final ValvirioIdLoginFragment_ViewBinding binding;

  final ValvirioIdLoginFragment fragment;

  ValvirioIdRegisterClickListener(ValvirioIdLoginFragment_ViewBinding binding, ValvirioIdLoginFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View p0) {
    fragment.onRegisterTvClicked();
  }
}
