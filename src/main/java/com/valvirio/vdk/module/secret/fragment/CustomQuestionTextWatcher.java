/*
 * Passes edits in the question EditText to CustomQuestionFragment.onTextChanged, handing over the
 * changed text as an Editable.
 */
package com.valvirio.vdk.module.secret.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import butterknife.internal.Utils;

class CustomQuestionTextWatcher implements TextWatcher {
  final CustomQuestionFragment_ViewBinding binding;
  final CustomQuestionFragment target;

  CustomQuestionTextWatcher(CustomQuestionFragment_ViewBinding binding,
      CustomQuestionFragment target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    // Utils.castParam fails with an error naming onTextChanged if the sequence is not an Editable;
    // the fragment receives the whole text after each change.
    target.onTextChanged(Utils.castParam(sequence, "onTextChanged", 0, "onTextChanged", 0, Editable.class));
  }
  /**
   * Left empty, since only the mid-change callback is forwarded.
   */
  @Override
  public void afterTextChanged(Editable editable) {
  }

  @Override
  public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
  }
}
