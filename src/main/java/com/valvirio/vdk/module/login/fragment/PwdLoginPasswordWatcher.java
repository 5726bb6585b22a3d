/*
 * Forwards each edit of the password field to PwdLoginFragment.onPwdTextChange. Only onTextChanged
 * acts, so the fragment sees the text as it is right after every change.
 */
package com.valvirio.vdk.module.login.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import butterknife.internal.Utils;

class PwdLoginPasswordWatcher implements TextWatcher {
  final PwdLoginFragment_ViewBinding binding;

  final PwdLoginFragment fragment;

  PwdLoginPasswordWatcher(PwdLoginFragment_ViewBinding binding, PwdLoginFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
    // castParam passes the CharSequence on as an Editable and throws if it is not one, naming both
    // methods.
    fragment.onPwdTextChange(Utils.castParam(p0, "onTextChanged", 0, "onPwdTextChange", 0, Editable.class));
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void afterTextChanged(Editable s) {
  }
}
