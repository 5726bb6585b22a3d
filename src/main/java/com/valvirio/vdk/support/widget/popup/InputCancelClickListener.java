/*
 * Forwards a debounced click on the cancel control to InputPopup.onCancelClicked, passing the
 * clicked view along unchanged.
 */
package com.valvirio.vdk.support.widget.popup;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class InputCancelClickListener extends DebouncingOnClickListener {
  final InputPopup_ViewBinding binding;

  final InputPopup target;

  InputCancelClickListener(InputPopup_ViewBinding binding, InputPopup target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onCancelClicked(view);
  }
}
