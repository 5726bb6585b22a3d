/*
 * Clicks pass through ButterKnife's debouncing base class, which calls doClick only for clicks it
 * does not drop as repeats.
 */
package com.valvirio.vdk.module.login.fragment;

import android.view.View;
import android.widget.CheckBox;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Routes watch-icon clicks to ValvirioIdLoginFragment.onWatchIconClicked.
 */
class ValvirioIdWatchClickListener extends DebouncingOnClickListener {
  final ValvirioIdLoginFragment_ViewBinding binding;

  final ValvirioIdLoginFragment fragment;

  ValvirioIdWatchClickListener(ValvirioIdLoginFragment_ViewBinding binding, ValvirioIdLoginFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View p0) {
    // The clicked view is handed over cast to CheckBox; if it is any other type, castParam throws.
    fragment.onWatchIconClicked(Utils.castParam(p0, "doClick", 0, "onWatchIconClicked", 0, CheckBox.class));
  }
}
