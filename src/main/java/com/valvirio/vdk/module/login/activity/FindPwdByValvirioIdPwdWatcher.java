/*
 * Forwards each change in the password field of FindPwdByValvirioIDActivity to onPwdTextChange
 * from onTextChanged; the other TextWatcher hooks are left empty so each edit triggers a single
 * call.
 */
package com.valvirio.vdk.module.login.activity;

import android.text.Editable;
import android.text.TextWatcher;

import butterknife.internal.Utils;

class FindPwdByValvirioIdPwdWatcher implements TextWatcher {
  final FindPwdByValvirioIDActivity_ViewBinding binding;
  final FindPwdByValvirioIDActivity activity;

  FindPwdByValvirioIdPwdWatcher(FindPwdByValvirioIDActivity_ViewBinding binding,
      FindPwdByValvirioIDActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count) {
    // castParam casts the CharSequence to Editable and throws with both method names if the field
    // supplies another type.
    activity.onPwdTextChange(Utils.castParam(text, "onTextChanged", 0, "onPwdTextChange", 0, Editable.class));
  }

  @Override
  public void beforeTextChanged(CharSequence text, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable editable) {
  }
}
