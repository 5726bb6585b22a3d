/*
 * Only onTextChanged acts, so validation runs on the text as it stands right after each edit,
 * including deletions that leave the field empty.
 */
package com.valvirio.vdk.module.login.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import butterknife.internal.Utils;

/**
 * Forwards Valvirio ID edits to ValvirioIdLoginFragment.onAccountTextChange, which re-evaluates the
 * login button.
 */
class ValvirioIdAccountWatcher implements TextWatcher {
  /**
   * Kept for the lifetime of this watcher; the binding removes the watcher in unbind.
   */
  final ValvirioIdLoginFragment_ViewBinding binding;

  final ValvirioIdLoginFragment fragment;

  ValvirioIdAccountWatcher(ValvirioIdLoginFragment_ViewBinding binding, ValvirioIdLoginFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
    // castParam passes the CharSequence on as an Editable and throws if it is not one, naming both
    // methods.
    fragment.onAccountTextChange(Utils.castParam(p0, "onTextChanged", 0, "onAccountTextChange", 0, Editable.class));
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void afterTextChanged(Editable s) {
  }
}
