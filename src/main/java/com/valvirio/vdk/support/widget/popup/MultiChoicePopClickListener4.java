/*
 * Fourth debounced listener passing its clicked view to MultiChoicePop.onViewClicked; quick repeat
 * clicks are dropped before reaching that handler.
 */
package com.valvirio.vdk.support.widget.popup;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class MultiChoicePopClickListener4 extends DebouncingOnClickListener {
  final MultiChoicePop_ViewBinding binding;

  final MultiChoicePop target;

  MultiChoicePopClickListener4(MultiChoicePop_ViewBinding binding, MultiChoicePop target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onViewClicked(view);
  }
}
