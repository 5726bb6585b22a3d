/*
 * Forwards each change in the confirm-password field to ChangePwdActivity.onConfirmPwdTextChange
 * from onTextChanged; the other two TextWatcher hooks are intentionally empty.
 */
package com.valvirio.vdk.module.login.activity;

import android.text.Editable;
import android.text.TextWatcher;

import butterknife.internal.Utils;

class ChangePwdConfirmPwdWatcher implements TextWatcher {
  final ChangePwdActivity_ViewBinding binding;
  final ChangePwdActivity activity;

  ChangePwdConfirmPwdWatcher(ChangePwdActivity_ViewBinding binding, ChangePwdActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count) {
    // castParam hands the text over as an Editable and throws a descriptive error naming both
    // methods if it is some other CharSequence.
    activity.onConfirmPwdTextChange(Utils.castParam(text, "onTextChanged", 0, "onConfirmPwdTextChange", 0, Editable.class));
  }

  @Override
  public void beforeTextChanged(CharSequence text, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable editable) {
  }
}
