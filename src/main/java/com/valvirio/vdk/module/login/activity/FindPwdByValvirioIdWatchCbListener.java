/*
 * Hands a tap on the password visibility checkbox of FindPwdByValvirioIDActivity to
 * onWatchCbClicked as a CheckBox, with ButterKnife's debouncing base ignoring quick repeat taps.
 */
package com.valvirio.vdk.module.login.activity;

import android.view.View;
import android.widget.CheckBox;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

class FindPwdByValvirioIdWatchCbListener extends DebouncingOnClickListener {
  final FindPwdByValvirioIDActivity_ViewBinding binding;
  final FindPwdByValvirioIDActivity activity;

  FindPwdByValvirioIdWatchCbListener(FindPwdByValvirioIDActivity_ViewBinding binding,
      FindPwdByValvirioIDActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    // The bound view must be a CheckBox, or castParam throws naming doClick and onWatchCbClicked.
    activity.onWatchCbClicked(Utils.castParam(view, "doClick", 0, "onWatchCbClicked", 0, CheckBox.class));
  }
}
