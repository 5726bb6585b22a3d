/*
 * Sends clicks on the search field's cancel view to SearchEditText.onCancelClick; the debouncing
 * base class filters rapid repeat clicks before doClick runs.
 */
package com.valvirio.vdk.support.widget.search;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelClickListener extends DebouncingOnClickListener {
  final SearchEditText_ViewBinding binding;

  final SearchEditText text;

  CancelClickListener(SearchEditText_ViewBinding binding, SearchEditText text) {
    this.binding = binding;
    this.text = text;
  }

  @Override
  public void doClick(View view) {
    text.onCancelClick();
  }
}
