/*
 * Binds FindPwdByValvirioIDActivity's fields and handlers to its layout, on top of the parent
 * binding. The ID text view gets only a field. The password field gets a field and a text watcher,
 * the confirm button gets a field and a click handler, and the watch checkbox gets only a click
 * handler. The views that carry listeners are kept here so unbind can remove those listeners after
 * clearing the activity's fields; a second unbind throws.
 */
package com.valvirio.vdk.module.login.activity;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;
import com.valvirio.vdk.module.login.base.MarginSingleActionBarActivity_ViewBinding;

public class FindPwdByValvirioIDActivity_ViewBinding extends MarginSingleActionBarActivity_ViewBinding {
  private FindPwdByValvirioIDActivity target;

  private View confirmBtnView;

  private View watchCbView;

  private View passwordView;

  private TextWatcher passwordTextWatcher;

  @UiThread
  public FindPwdByValvirioIDActivity_ViewBinding(FindPwdByValvirioIDActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindPwdByValvirioIDActivity_ViewBinding(final FindPwdByValvirioIDActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType looks up and casts in one step, because this view needs no listener
    // and so no separate reference.
    target.mValvirioIdTv = Utils.findRequiredViewAsType(source, R.id.valvirio_id_tv, "field 'mValvirioIdTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.password_et, "field 'mPasswordEt' and method 'onPwdTextChange'");
    target.mPasswordEt = Utils.castView(view, R.id.password_et, "field 'mPasswordEt'", EditText.class);
    passwordView = view;
    // Only afterTextChanged forwards, so onPwdTextChange sees the full text after each change.
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onPwdTextChange(s);
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);

    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'onConfirmBtnClicked'");
    target.mConfirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'", Button.class);
    confirmBtnView = view;
    // Debounced so rapid taps do not send the password change twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmBtnClicked();
      }
    });

    // No field is bound for the checkbox; its view is kept only so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.watch_cb, "method 'onWatchCbClicked'");
    watchCbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Casts the clicked view to CheckBox, so the view with this id must be a CheckBox or the
        // click throws ClassCastException.
        target.onWatchCbClicked((CheckBox) v);
      }
    });
  }

  @Override
  public void unbind() {
    FindPwdByValvirioIDActivity target = this.target;
    // A second unbind throws, because target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mValvirioIdTv = null;
    target.mPasswordEt = null;
    target.mConfirmBtn = null;

    ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordView = null;
    // Listeners are removed through the views kept here, since the activity's fields are already
    // null.
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    watchCbView.setOnClickListener(null);
    watchCbView = null;

    // The parent unbinds after this class's own listeners are gone.
    super.unbind();
  }
}
