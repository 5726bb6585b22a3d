/*
 * Binds SystemQuestionFragment's question TextView with a click listener that opens the picker,
 * and loads the question strings from resources; unbind clears the view field and the listener.
 */
package com.valvirio.vdk.module.secret.fragment;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class SystemQuestionFragment_ViewBinding implements Unbinder {
  private SystemQuestionFragment target;

  private View questionView;

  @UiThread
  public SystemQuestionFragment_ViewBinding(SystemQuestionFragment target, View source) {
    this.target = target;

    View view;
    // Throws if system_question_tv is missing, so the layout must contain that view.
    view = Utils.findRequiredView(source, R.id.system_question_tv, "field 'mSystemQuestionTv' and method 'onViewClicked'");
    target.mSystemQuestionTv = Utils.castView(view, R.id.system_question_tv, "field 'mSystemQuestionTv'", TextView.class);
    questionView = view;
    view.setOnClickListener(new SystemQuestionClickListener(this, target));
    // Reads the string array through the context of the inflated root view.
    Context context = source.getContext();
    target.mQuestions = context.getResources().getStringArray(R.array.secret_question);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemQuestionFragment target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSystemQuestionTv = null;

    questionView.setOnClickListener(null);
    questionView = null;
  }
}
