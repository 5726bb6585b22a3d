/*
 * Another debounced listener that sends its clicked view to the same HintPopup.onViewClicked, so
 * that method tells callers apart by the view.
 */
package com.valvirio.vdk.support.widget.popup;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class HintPopupClickListener2 extends DebouncingOnClickListener {
  final HintPopup_ViewBinding binding;

  final HintPopup target;

  HintPopupClickListener2(HintPopup_ViewBinding binding, HintPopup target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onViewClicked(view);
  }
}
