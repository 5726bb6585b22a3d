/*
 * Forwards every text change in the bind-mobile account field to
 * BindMobileActivity.onAccountTextChange during onTextChanged; the before and after hooks are left
 * empty, so the activity reacts once per edit.
 */
package com.valvirio.vdk.module.login.activity;

import android.text.Editable;
import android.text.TextWatcher;

import butterknife.internal.Utils;

class BindMobileAccountWatcher implements TextWatcher {
  final BindMobileActivity_ViewBinding binding;
  final BindMobileActivity activity;

  BindMobileAccountWatcher(BindMobileActivity_ViewBinding binding, BindMobileActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count) {
    // ButterKnife's castParam casts the CharSequence to Editable and, if the cast fails, throws
    // with a message naming both the listener method and the target method.
    activity.onAccountTextChange(Utils.castParam(text, "onTextChanged", 0, "onAccountTextChange", 0, Editable.class));
  }

  @Override
  public void beforeTextChanged(CharSequence text, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable editable) {
  }
}
