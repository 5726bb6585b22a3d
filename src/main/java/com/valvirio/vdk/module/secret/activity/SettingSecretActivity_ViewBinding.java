/*
 * Extends the base binding with SettingSecretActivity's question container, answer field, hint
 * text and type label, plus the right action-bar button. The answer field gets a
 * SettingSecretTextWatcher. The type label gets a debounced click that calls onTypeClicked, and
 * the right button one that calls onActionBarRightClicked. super binds the left button first.
 * unbind clears the fields and removes the watcher and both click listeners before calling
 * super.unbind. Every lookup is required, so the layout must provide all six ids, counting both
 * action-bar buttons.
 */
package com.valvirio.vdk.module.secret.activity;

import android.support.annotation.UiThread;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class SettingSecretActivity_ViewBinding extends BaseSecretActivity_ViewBinding {
  /**
   * Kept apart from the base class's target so each level can detect a repeated unbind.
   */
  private SettingSecretActivity target;

  /**
   * The views that received listeners are kept so unbind can detach them.
   */
  private View answerEtView;
  private TextWatcher answerEtTextWatcher;
  private View secretTypeTvView;
  private View actionBarRightView;

  @UiThread
  public SettingSecretActivity_ViewBinding(SettingSecretActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingSecretActivity_ViewBinding(final SettingSecretActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // This container is also the anchor the success popup is shown against.
    target.mQuestionContentFl = Utils.findRequiredViewAsType(source, R.id.question_content_fl, "field 'mQuestionContentFl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.answer_et, "field 'mAnswerEt' and method 'onTextChanged'");
    target.mAnswerEt = Utils.castView(view, R.id.answer_et, "field 'mAnswerEt'", EditText.class);
    answerEtView = view;
    // The watcher instance is stored so unbind can remove this same instance.
    answerEtTextWatcher = new SettingSecretTextWatcher(this, target);
    ((TextView) view).addTextChangedListener(answerEtTextWatcher);
    target.mQuestionHintTv = Utils.findRequiredViewAsType(source, R.id.question_hint_tv, "field 'mQuestionHintTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.secret_type_tv, "field 'mSecretTypeTv' and method 'onTypeClicked'");
    // castView checks the type; the label is both a bound field and a click target.
    target.mSecretTypeTv = Utils.castView(view, R.id.secret_type_tv, "field 'mSecretTypeTv'", TextView.class);
    secretTypeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTypeClicked();
      }
    });
    // The right action button gets only a click handler, with no field. The activity reaches the
    // action bar through getActionBarView.
    view = Utils.findRequiredView(source, R.id.action_bar_right_tv, "method 'onActionBarRightClicked'");
    actionBarRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionBarRightClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SettingSecretActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQuestionContentFl = null;
    target.mAnswerEt = null;
    target.mQuestionHintTv = null;
    target.mSecretTypeTv = null;

    ((TextView) answerEtView).removeTextChangedListener(answerEtTextWatcher);
    answerEtTextWatcher = null;
    answerEtView = null;

    secretTypeTvView.setOnClickListener(null);
    secretTypeTvView = null;

    actionBarRightView.setOnClickListener(null);
    actionBarRightView = null;

    // The base binding then clears the left button; a repeated unbind has already thrown above.
    super.unbind();
  }
}
