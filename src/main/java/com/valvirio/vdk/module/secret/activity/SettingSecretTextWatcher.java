/*
 * Passes edits in a watched text view to SettingSecretActivity.onTextChanged, handing over the
 * changed text as an Editable.
 */
package com.valvirio.vdk.module.secret.activity;

import android.text.Editable;
import android.text.TextWatcher;

import butterknife.internal.Utils;

class SettingSecretTextWatcher implements TextWatcher {
  final SettingSecretActivity_ViewBinding binding;
  final SettingSecretActivity target;

  SettingSecretTextWatcher(SettingSecretActivity_ViewBinding binding,
      SettingSecretActivity target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    // Utils.castParam fails with an error naming onTextChanged if the sequence is not an Editable;
    // the target receives the whole text after each change, not just the changed range.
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
