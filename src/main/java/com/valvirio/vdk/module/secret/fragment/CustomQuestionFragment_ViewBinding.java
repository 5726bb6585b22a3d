/*
 * Wires CustomQuestionFragment to its layout by binding the EditText and the delete ImageView,
 * attaching a text watcher that calls onTextChanged and a click listener that calls onViewClicked.
 * unbind undoes all of it. The view and watcher references are kept so that unbind can detach the
 * exact objects it attached.
 */
package com.valvirio.vdk.module.secret.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class CustomQuestionFragment_ViewBinding implements Unbinder {
  private CustomQuestionFragment target;

  private View questionView;

  /**
   * Kept so that unbind can remove this same watcher from questionView.
   */
  private TextWatcher questionWatcher;

  private View deleteView;

  @UiThread
  public CustomQuestionFragment_ViewBinding(CustomQuestionFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and castView throws if the view is not of the
    // expected type.
    view = Utils.findRequiredView(source, R.id.question_et, "field 'mQuestionEt' and method 'onTextChanged'");
    target.mQuestionEt = Utils.castView(view, R.id.question_et, "field 'mQuestionEt'", EditText.class);
    questionView = view;
    questionWatcher = new CustomQuestionTextWatcher(this, target);
    ((TextView) view).addTextChangedListener(questionWatcher);
    view = Utils.findRequiredView(source, R.id.delete_iv, "field 'mDeleteIv' and method 'onViewClicked'");
    target.mDeleteIv = Utils.castView(view, R.id.delete_iv, "field 'mDeleteIv'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new CustomQuestionDeleteClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomQuestionFragment target = this.target;
    // target is cleared first, so a repeated unbind throws rather than touching fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQuestionEt = null;
    target.mDeleteIv = null;

    ((TextView) questionView).removeTextChangedListener(questionWatcher);
    // The watcher is detached before its reference is dropped; otherwise edits after unbind would
    // reach onTextChanged while mDeleteIv is null.
    questionWatcher = null;
    questionView = null;

    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
