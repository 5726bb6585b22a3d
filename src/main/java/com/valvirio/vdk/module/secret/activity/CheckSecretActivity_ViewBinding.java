/*
 * Extends the base binding with CheckSecretActivity's answer field, question hint and submit
 * button. The answer field gets its field assignment and a CheckSecretTextWatcher built from this
 * binding and the activity. The submit button gets a debounced click that calls onViewClicked.
 * super binds the left action-bar button first. unbind clears this level's views and listeners
 * before calling super.unbind, because each level keeps its own target and its own already-cleared
 * check.
 */
package com.valvirio.vdk.module.secret.activity;

import android.support.annotation.UiThread;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class CheckSecretActivity_ViewBinding extends BaseSecretActivity_ViewBinding {
  /**
   * Separate from the base class's private target; each level's unbind checks its own.
   */
  private CheckSecretActivity target;

  private View answerEtView;
  private TextWatcher answerEtTextWatcher;
  private View submitBtnView;

  @UiThread
  public CheckSecretActivity_ViewBinding(CheckSecretActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckSecretActivity_ViewBinding(final CheckSecretActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.answer_et, "field 'mAnswerEt' and method 'onTextChanged'");
    // castView checks that the found view is an EditText. The same view also receives the text
    // watcher.
    target.mAnswerEt = Utils.castView(view, R.id.answer_et, "field 'mAnswerEt'", EditText.class);
    answerEtView = view;
    // The watcher is kept so unbind can remove exactly this instance from the field.
    answerEtTextWatcher = new CheckSecretTextWatcher(this, target);
    ((TextView) view).addTextChangedListener(answerEtTextWatcher);
    target.mQuestionHintTv = Utils.findRequiredViewAsType(source, R.id.question_hint_tv, "field 'mQuestionHintTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'onViewClicked'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", Button.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CheckSecretActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAnswerEt = null;
    target.mQuestionHintTv = null;
    target.mSubmitBtn = null;

    ((TextView) answerEtView).removeTextChangedListener(answerEtTextWatcher);
    answerEtTextWatcher = null;
    answerEtView = null;

    submitBtnView.setOnClickListener(null);
    submitBtnView = null;

    // The base binding then clears the left button's listener; a repeated unbind has already
    // thrown above, before reaching it.
    super.unbind();
  }
}
