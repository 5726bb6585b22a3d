/*
 * Forwards a debounced click to TitleInquiryPopup.onViewClicked along with the clicked view, and
 * keeps a reference to the binding it came from.
 */
package com.valvirio.vdk.support.widget.popup;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TitleInquiryClickListener extends DebouncingOnClickListener {
  final TitleInquiryPopup_ViewBinding binding;

  final TitleInquiryPopup target;

  TitleInquiryClickListener(TitleInquiryPopup_ViewBinding binding, TitleInquiryPopup target) {
    this.binding = binding;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onViewClicked(view);
  }
}
