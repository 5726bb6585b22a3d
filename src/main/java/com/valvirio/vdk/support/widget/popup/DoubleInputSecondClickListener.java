/*
 * Passes each click on the second input of a DoubleInputPopup to its onInput2Clicked with the
 * clicked view, after the ButterKnife base class has filtered out quick repeat clicks.
 */
package com.valvirio.vdk.support.widget.popup;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DoubleInputSecondClickListener extends DebouncingOnClickListener {
  final DoubleInputPopup_ViewBinding binding;

  final DoubleInputPopup target;

  DoubleInputSecondClickListener(DoubleInputPopup_ViewBinding binding, DoubleInputPopup target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onInput2Clicked(view);
  }
}
