/*
 * Fills EmptyView's two view fields by looking up their ids in a source view, which is the
 * EmptyView itself by default, and clears them again on unbind.
 */
package com.valvirio.vdk.support.widget.listrecycler;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class EmptyView_ViewBinding implements Unbinder {
  private EmptyView target;

  @UiThread
  public EmptyView_ViewBinding(EmptyView target) {
    this(target, target);
  }

  @UiThread
  public EmptyView_ViewBinding(EmptyView target, View source) {
    this.target = target;

    // A missing id or a wrong view type makes the required lookup throw instead of leaving the
    // field null.
    target.mHintTv = Utils.findRequiredViewAsType(source, R.id.empty_hint_tv, "field 'mHintTv'", TextView.class);
    target.mEmptyBtn = Utils.findRequiredViewAsType(source, R.id.empty_btn, "field 'mEmptyBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptyView target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHintTv = null;
    target.mEmptyBtn = null;
  }
}
