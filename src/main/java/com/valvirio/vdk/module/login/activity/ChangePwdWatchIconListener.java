/*
 * Passes a tap on the old-password visibility icon to ChangePwdActivity.onOldPwdWatchIconClicked
 * as a CheckBox, with ButterKnife debouncing quick repeat taps.
 */
package com.valvirio.vdk.module.login.activity;

import android.view.View;
import android.widget.CheckBox;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

class ChangePwdWatchIconListener extends DebouncingOnClickListener {
  final ChangePwdActivity_ViewBinding binding;
  final ChangePwdActivity activity;

  ChangePwdWatchIconListener(ChangePwdActivity_ViewBinding binding, ChangePwdActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    // The clicked view must be a CheckBox; castParam throws, naming doClick and the target method,
    // if a different view type is bound here.
    activity.onOldPwdWatchIconClicked(Utils.castParam(view, "doClick", 0, "onOldPwdWatchIconClicked", 0, CheckBox.class));
  }
}
