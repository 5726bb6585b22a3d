/*
 * Forwards a debounced click on the confirm control to InputPopup.onOkClicked, passing the clicked
 * view along unchanged.
 */
package com.valvirio.vdk.support.widget.popup;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class InputOkClickListener extends DebouncingOnClickListener {
  final InputPopup_ViewBinding binding;

  final InputPopup target;

  InputOkClickListener(InputPopup_ViewBinding binding, InputPopup target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onOkClicked(view);
  }
}
