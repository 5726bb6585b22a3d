/*
 * Forwards a debounced click to InquiryPop.onViewClicked with the clicked view, which that method
 * can use to tell sources apart.
 */
package com.valvirio.vdk.support.widget.popup;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class InquiryPopClickListener extends DebouncingOnClickListener {
  final InquiryPop_ViewBinding binding;

  final InquiryPop target;

  InquiryPopClickListener(InquiryPop_ViewBinding binding, InquiryPop target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onViewClicked(view);
  }
}
