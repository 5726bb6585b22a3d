/*
 * Forwards each change in the new-password field of SetupPwdActivity to onNewPwdChange from
 * onTextChanged; beforeTextChanged and afterTextChanged deliberately do nothing, so each edit
 * yields one call.
 */
package com.valvirio.vdk.module.login.activity;

import android.text.Editable;
import android.text.TextWatcher;

import butterknife.internal.Utils;

class SetupPwdNewPwdWatcher implements TextWatcher {
  final SetupPwdActivity_ViewBinding binding;
  final SetupPwdActivity activity;

  SetupPwdNewPwdWatcher(SetupPwdActivity_ViewBinding binding, SetupPwdActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count) {
    // castParam casts the CharSequence to Editable and throws a message naming onTextChanged and
    // onNewPwdChange if the cast fails.
    activity.onNewPwdChange(Utils.castParam(text, "onTextChanged", 0, "onNewPwdChange", 0, Editable.class));
  }

  @Override
  public void beforeTextChanged(CharSequence text, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable editable) {
  }
}
