/*
 * Forwards a debounced click to FindPwdActivity.onConfirmBtnClicked; the stored binding is never
 * read on the click path.
 */
package com.valvirio.vdk.module.login.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ConfirmClickListener extends DebouncingOnClickListener {
  final FindPwdActivity_ViewBinding binding;

  final FindPwdActivity activity;

  ConfirmClickListener(FindPwdActivity_ViewBinding binding, FindPwdActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View p0) {
    activity.onConfirmBtnClicked();
  }
}
