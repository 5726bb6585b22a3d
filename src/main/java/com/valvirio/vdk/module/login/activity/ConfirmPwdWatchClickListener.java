/*
 * Forwards each debounced click on the confirm-password visibility toggle to the activity. Butter
 * Knife's castParam converts the clicked view to a CheckBox and throws if it is some other widget.
 */
package com.valvirio.vdk.module.login.activity;

import android.view.View;
import android.widget.CheckBox;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

class ConfirmPwdWatchClickListener extends DebouncingOnClickListener {
  final ChangePwdActivity_ViewBinding binding;
  final ChangePwdActivity activity;

  ConfirmPwdWatchClickListener(ChangePwdActivity_ViewBinding binding, ChangePwdActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onConfirmPwdWatchIconClicked(Utils.castParam(view, "doClick", 0, "onConfirmPwdWatchIconClicked", 0, CheckBox.class));
  }
}
