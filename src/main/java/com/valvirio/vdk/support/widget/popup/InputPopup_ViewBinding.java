/*
 * Connects a layout to an InputPopup. The constructor finds the title, input, cancel and ok views
 * in source by id, stores each one, typed, in the target's fields, and attaches a click listener
 * that forwards to the matching handler on the target. Each view is also kept here so that unbind
 * can later detach its listener and null both sides. unbind may run only once, and the target's
 * view fields stay filled until then.
 */
package com.valvirio.vdk.support.widget.popup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class InputPopup_ViewBinding implements Unbinder {
  private InputPopup target;

  private View titleView;

  private View inputView;

  private View cancelView;

  private View okView;

  @UiThread
  public InputPopup_ViewBinding(final InputPopup target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when source lacks the id, and castView
    // fails when the view is not a TextView, so a layout that is missing or mistypes any of the
    // four views breaks at bind time rather than at the first click.
    view = Utils.findRequiredView(source, R.id.title_tv, "field 'mTitleTv' and method 'onTitleClicked'");
    target.mTitleTv = Utils.castView(view, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    titleView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap reaches onTitleClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.input_et, "field 'mInputEt' and method 'onInputClicked'");
    target.mInputEt = Utils.castView(view, R.id.input_et, "field 'mInputEt'", EditText.class);
    inputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInputClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pop_cancel_tv, "field 'mCancelTv' and method 'onCancelClicked'");
    target.mCancelTv = Utils.castView(view, R.id.pop_cancel_tv, "field 'mCancelTv'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pop_ok_tv, "field 'mOkTv' and method 'onOkClicked'");
    target.mOkTv = Utils.castView(view, R.id.pop_ok_tv, "field 'mOkTv'", TextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InputPopup target = this.target;
    // A second unbind throws here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mInputEt = null;
    target.mCancelTv = null;
    target.mOkTv = null;

    titleView.setOnClickListener(null);
    titleView = null;

    inputView.setOnClickListener(null);
    inputView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;

    okView.setOnClickListener(null);
    okView = null;
  }
}
