/*
 * Connects FindPwdByValidCodeActivity's annotated fields and handlers to the views of its layout,
 * after the parent binding has bound its own views. The constructor looks up each required view,
 * casts it into the activity's field, and attaches a listener that forwards to the activity
 * method. Each view is also kept in a field of this binding, so unbind can still detach the
 * listeners after it has nulled the activity's fields. Calling unbind a second time throws.
 */
package com.valvirio.vdk.module.login.activity;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;
import com.valvirio.vdk.module.login.base.MarginSingleActionBarActivity_ViewBinding;

public class FindPwdByValidCodeActivity_ViewBinding extends MarginSingleActionBarActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind uses a null value here to detect a second
   * call.
   */
  private FindPwdByValidCodeActivity target;

  private View validCodeView;

  private TextWatcher validCodeTextWatcher;

  private View confirmBtnView;

  private View sendValidCodeBtnView;

  @UiThread
  public FindPwdByValidCodeActivity_ViewBinding(FindPwdByValidCodeActivity target) {
    // With no explicit root, the window's decor view is searched, so any view in the activity
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindPwdByValidCodeActivity_ViewBinding(final FindPwdByValidCodeActivity target,
      View source) {
    // The parent binds first, so its fields are already set when this class binds the activity's
    // own views.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.valid_code_et, "field 'mValidCodeEt' and method 'onValidCodeTextChange'");
    target.mValidCodeEt = Utils.castView(view, R.id.valid_code_et, "field 'mValidCodeEt'", EditText.class);
    validCodeView = view;
    // Only afterTextChanged forwards, so the activity receives the whole Editable after each edit
    // is complete.
    validCodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onValidCodeTextChange(s);
      }
    };
    ((TextView) view).addTextChangedListener(validCodeTextWatcher);

    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'onConfirmBtnClicked'");
    target.mConfirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'", Button.class);
    confirmBtnView = view;
    // DebouncingOnClickListener suppresses repeat clicks in quick succession, so a rapid double
    // tap does not send two verify requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmBtnClicked();
      }
    });

    view = Utils.findRequiredView(source, R.id.send_valid_code_btn, "field 'mSendValidCodeBtn' and method 'onSendValidCodeBtnClicked'");
    target.mSendValidCodeBtn = Utils.castView(view, R.id.send_valid_code_btn, "field 'mSendValidCodeBtn'", Button.class);
    sendValidCodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendValidCodeBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FindPwdByValidCodeActivity target = this.target;
    // Clearing target first makes a repeated unbind fail fast instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mValidCodeEt = null;
    target.mConfirmBtn = null;
    target.mSendValidCodeBtn = null;

    ((TextView) validCodeView).removeTextChangedListener(validCodeTextWatcher);
    validCodeTextWatcher = null;
    validCodeView = null;
    // Listeners are detached from the views kept here, because the activity's fields have already
    // been nulled.
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    sendValidCodeBtnView.setOnClickListener(null);
    sendValidCodeBtnView = null;

    // The parent unbinds last, after this class has removed its own listeners.
    super.unbind();
  }
}
