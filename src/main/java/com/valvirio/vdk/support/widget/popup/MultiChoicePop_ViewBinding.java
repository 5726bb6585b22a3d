/*
 * Wires a MultiChoicePop to its layout. The constructor finds the message, hint, cancel and ok
 * views by id, stores them as TextViews in the popup's fields, and routes clicks on all four to
 * the popup's single onViewClicked handler. The choice rows are not handled here; the popup
 * inflates them and listens to them itself. unbind, allowed once, nulls the popup's fields and
 * detaches the four listeners kept here.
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

public class MultiChoicePop_ViewBinding implements Unbinder {
  private MultiChoicePop target;

  private View messageView;

  private View hintView;

  private View cancelView;

  private View okView;

  @UiThread
  public MultiChoicePop_ViewBinding(final MultiChoicePop target, View source) {
    this.target = target;

    View view;
    // A layout that lacks any of these ids, or has a non-TextView under one, fails here at bind
    // time with the quoted description.
    view = Utils.findRequiredView(source, R.id.message_tv, "field 'mMessageTv' and method 'onViewClicked'");
    target.mMessageTv = Utils.castView(view, R.id.message_tv, "field 'mMessageTv'", TextView.class);
    messageView = view;
    // The debouncing listener drops rapid repeat clicks, and the handler decides by the view's id
    // which clicks matter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hint_tv, "field 'mHintTv' and method 'onViewClicked'");
    target.mHintTv = Utils.castView(view, R.id.hint_tv, "field 'mHintTv'", TextView.class);
    hintView = view;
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
    MultiChoicePop target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageTv = null;
    target.mHintTv = null;
    target.mCancelTv = null;
    target.mOkTv = null;

    messageView.setOnClickListener(null);
    messageView = null;

    hintView.setOnClickListener(null);
    hintView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;

    okView.setOnClickListener(null);
    okView = null;
  }
}
