/*
 * Forwards each edit of the verification-code field to
 * ValidCodeLoginFragment.onValidCodeTextChange. Only onTextChanged acts, so the fragment sees the
 * text as it is right after every change.
 */
package com.valvirio.vdk.module.login.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import butterknife.internal.Utils;

class ValidCodeInputWatcher implements TextWatcher {
  final ValidCodeLoginFragment_ViewBinding binding;

  final ValidCodeLoginFragment fragment;

  ValidCodeInputWatcher(ValidCodeLoginFragment_ViewBinding binding, ValidCodeLoginFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
    // castParam passes the CharSequence on as an Editable and throws if it is not one, naming both
    // methods.
    fragment.onValidCodeTextChange(Utils.castParam(p0, "onTextChanged", 0, "onValidCodeTextChange", 0, Editable.class));
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void afterTextChanged(Editable s) {
  }
}
