/*
 * Forwards each onTextChanged of the search input to SearchEditText.afterTextChanged, so the
 * cancel view and listener update as each edit is reported. The two other callbacks do nothing.
 */
package com.valvirio.vdk.support.widget.search;

import android.text.Editable;
import android.text.TextWatcher;

import butterknife.internal.Utils;

class SearchTextWatcher implements TextWatcher {
  final SearchEditText_ViewBinding binding;

  final SearchEditText text;

  SearchTextWatcher(SearchEditText_ViewBinding binding, SearchEditText text) {
    this.binding = binding;
    this.text = text;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // The text is cast to Editable through ButterKnife to match the handler's parameter.
    text.afterTextChanged(Utils.<Editable>castParam(s, "onTextChanged", 0, "afterTextChanged", 0, Editable.class));
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int before, int count) {

  }
}
