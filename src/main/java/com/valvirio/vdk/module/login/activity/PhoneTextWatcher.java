/*
 * Passes every text change of the watched field to FindPwdActivity.onPhoneTextChange; the before
 * and after callbacks do nothing.
 */
package com.valvirio.vdk.module.login.activity;

import android.text.Editable;
import android.text.TextWatcher;

import butterknife.internal.Utils;

class PhoneTextWatcher implements TextWatcher {
  final FindPwdActivity_ViewBinding binding;

  final FindPwdActivity activity;

  PhoneTextWatcher(FindPwdActivity_ViewBinding binding, FindPwdActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
    // Utils.castParam hands the text over as an Editable, and throws with both method names if it
    // is another kind of CharSequence.
    activity.onPhoneTextChange(Utils.castParam(p0, "onTextChanged", 0, "onPhoneTextChange", 0, Editable.class));
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }
}
