/*
 * Wires an InquiryPop to its layout. The constructor finds the message, cancel and ok views by id,
 * stores them as TextViews in the popup's fields, and gives each one a listener that sends the
 * clicked view to the single onViewClicked handler, which tells them apart by id. unbind, allowed
 * once, clears the popup's fields and detaches the listeners from the views kept here.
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

public class InquiryPop_ViewBinding implements Unbinder {
  private InquiryPop target;

  private View messageView;

  private View cancelView;

  private View okView;

  @UiThread
  public InquiryPop_ViewBinding(final InquiryPop target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view that is not a TextView, fails here at bind time with the quoted
    // field and method names.
    view = Utils.findRequiredView(source, R.id.message_tv, "field 'mMessageTv' and method 'onViewClicked'");
    target.mMessageTv = Utils.castView(view, R.id.message_tv, "field 'mMessageTv'", TextView.class);
    messageView = view;
    // Each listener passes p0, the clicked view, so the shared handler can branch on its id; the
    // debouncing listener drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pop_cancel_tv, "field 'mCancelTv' and method 'onViewClicked'");
    target.mCancelTv = Utils.castView(view, R.id.pop_cancel_tv, "field 'mCancelTv'", TextView.class);
    cancelView = view;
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
    InquiryPop target = this.target;
    // Calling unbind a second time throws here, since target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageTv = null;
    target.mCancelTv = null;
    target.mOkTv = null;

    messageView.setOnClickListener(null);
    messageView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;

    okView.setOnClickListener(null);
    okView = null;
  }
}
