/*
 * Wires a TitleInquiryPopup to its layout. The title and message are only looked up and stored,
 * while cancel and ok are also given listeners that pass the clicked view to the popup's
 * onViewClicked. Only the two clickable views are kept here, the ones whose listeners unbind
 * detaches. unbind may run once and nulls all four popup fields.
 */
package com.valvirio.vdk.support.widget.popup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class TitleInquiryPopup_ViewBinding implements Unbinder {
  private TitleInquiryPopup target;

  private View cancelView;

  private View okView;

  @UiThread
  public TitleInquiryPopup_ViewBinding(final TitleInquiryPopup target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and type-checks in one step, failing at bind time if title_tv
    // is missing or is not a TextView.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mMessageTv = Utils.findRequiredViewAsType(source, R.id.message_tv, "field 'mMessageTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pop_cancel_tv, "field 'mCancelTv' and method 'onViewClicked'");
    target.mCancelTv = Utils.castView(view, R.id.pop_cancel_tv, "field 'mCancelTv'", TextView.class);
    cancelView = view;
    // The debouncing listener drops rapid repeat taps on cancel, so onViewClicked sees one click
    // per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pop_ok_tv, "field 'mOkTv' and method 'onViewClicked'");
    target.mOkTv = Utils.castView(view, R.id.pop_ok_tv, "field 'mOkTv'", TextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TitleInquiryPopup target = this.target;
    // A second unbind throws here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mMessageTv = null;
    target.mCancelTv = null;
    target.mOkTv = null;

    cancelView.setOnClickListener(null);
    cancelView = null;

    okView.setOnClickListener(null);
    okView = null;
  }
}
