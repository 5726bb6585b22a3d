/*
 * Forwards a debounced click to HintSelectPopup.onViewClicked, which takes no arguments, so the
 * clicked view is dropped and is not passed on to the popup.
 */
package com.valvirio.vdk.support.widget.popup;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class HintSelectPopupClickListener extends DebouncingOnClickListener {
  final HintSelectPopup_ViewBinding binding;

  final HintSelectPopup target;

  HintSelectPopupClickListener(HintSelectPopup_ViewBinding binding, HintSelectPopup target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onViewClicked();
  }
}
