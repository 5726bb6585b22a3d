/*
 * Forwards each change in the confirm-password field of SetupPersonInfoActivity to
 * onConfirmPwdChange from onTextChanged; beforeTextChanged and afterTextChanged are deliberately
 * empty, so each edit yields one call.
 */
package com.valvirio.vdk.module.login.activity;

import android.text.Editable;
import android.text.TextWatcher;

import butterknife.internal.Utils;

class SetupPersonInfoConfirmPwdWatcher implements TextWatcher {
  final SetupPersonInfoActivity_ViewBinding binding;
  final SetupPersonInfoActivity activity;

  SetupPersonInfoConfirmPwdWatcher(SetupPersonInfoActivity_ViewBinding binding,
      SetupPersonInfoActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count) {
    // castParam casts the CharSequence to Editable and throws, naming onTextChanged and
    // onConfirmPwdChange, if the text is not an Editable.
    activity.onConfirmPwdChange(Utils.castParam(text, "onTextChanged", 0, "onConfirmPwdChange", 0, Editable.class));
  }

  @Override
  public void beforeTextChanged(CharSequence text, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable editable) {
  }
}
