/*
 * Routes a tap on the confirm button of FindPwdByValidCodeActivity to its onConfirmBtnClicked,
 * relying on ButterKnife's debouncing base so a quick double tap produces one call.
 */
package com.valvirio.vdk.module.login.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FindPwdByValidCodeConfirmListener extends DebouncingOnClickListener {
  final FindPwdByValidCodeActivity_ViewBinding binding;
  final FindPwdByValidCodeActivity activity;

  FindPwdByValidCodeConfirmListener(FindPwdByValidCodeActivity_ViewBinding binding,
      FindPwdByValidCodeActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onConfirmBtnClicked();
  }
}
