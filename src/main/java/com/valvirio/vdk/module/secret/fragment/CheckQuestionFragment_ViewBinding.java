/*
 * Binds CheckQuestionFragment's question TextView from the inflated layout and clears that field
 * again on unbind.
 */
package com.valvirio.vdk.module.secret.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class CheckQuestionFragment_ViewBinding implements Unbinder {
  private CheckQuestionFragment target;

  @UiThread
  public CheckQuestionFragment_ViewBinding(CheckQuestionFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView.
    target.mSystemQuestionTv = Utils.findRequiredViewAsType(source, R.id.system_question_tv, "field 'mSystemQuestionTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckQuestionFragment target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSystemQuestionTv = null;
  }
}
