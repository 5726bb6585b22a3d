/*
 * Forwards each change in the verification-code field of FindPwdByValidCodeActivity to
 * onValidCodeTextChange during onTextChanged; beforeTextChanged and afterTextChanged stay empty.
 */
package com.valvirio.vdk.module.login.activity;

import android.text.Editable;
import android.text.TextWatcher;

import butterknife.internal.Utils;

class FindPwdByValidCodeTextWatcher implements TextWatcher {
  final FindPwdByValidCodeActivity_ViewBinding binding;
  final FindPwdByValidCodeActivity activity;

  FindPwdByValidCodeTextWatcher(FindPwdByValidCodeActivity_ViewBinding binding,
      FindPwdByValidCodeActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count) {
    // castParam supplies the text as the Editable the activity expects, throwing with both method
    // names if the CharSequence cannot be cast.
    activity.onValidCodeTextChange(Utils.castParam(text, "onTextChanged", 0, "onValidCodeTextChange", 0, Editable.class));
  }

  @Override
  public void beforeTextChanged(CharSequence text, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable editable) {
  }
}
