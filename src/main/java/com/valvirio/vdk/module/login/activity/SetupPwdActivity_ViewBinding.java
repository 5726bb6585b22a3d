/*
 * Binds SetupPwdActivity's two password fields, its login button and the action bar right label.
 * Each field gets a text watcher, and the button and label get debounced click listeners. Unbind
 * removes all of them and clears the fields. ResetPwdActivity_ViewBinding extends this class, so
 * these views are bound for that subclass too.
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

public class SetupPwdActivity_ViewBinding extends MarginSingleActionBarActivity_ViewBinding {
  private SetupPwdActivity target;

  /**
   * Each watched view is stored with its watcher, because removing a watcher needs the same
   * instance.
   */
  private View newPwdEtView;

  private TextWatcher newPwdEtTextWatcher;

  private View confirmPwdEtView;

  private TextWatcher confirmPwdEtTextWatcher;

  private View loginBtnView;

  /**
   * The right label only gets a click handler, so it has no activity field, just this reference
   * for unbind.
   */
  private View actionBarRightTvView;

  @UiThread
  public SetupPwdActivity_ViewBinding(SetupPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetupPwdActivity_ViewBinding(final SetupPwdActivity target, View source) {
    // super runs first, so the parent's views are bound before these.
    super(target, source);

    this.target = target;

    View view;
    // A missing new_pwd_et throws, with this description naming the field and its handler.
    view = Utils.findRequiredView(source, R.id.new_pwd_et, "field 'mNewPwdEt' and method 'onNewPwdChange'");
    target.mNewPwdEt = Utils.castView(view, R.id.new_pwd_et, "field 'mNewPwdEt'", EditText.class);
    newPwdEtView = view;
    newPwdEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Every change to the new password field reruns the login button check through
        // onNewPwdChange.
        target.onNewPwdChange(Utils.castParam(p0, "onTextChanged", 0, "onNewPwdChange", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s,
          int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(newPwdEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.confirm_pwd_et, "field 'mConfirmPwdEt' and method 'onConfirmPwdChange'");
    target.mConfirmPwdEt = Utils.castView(view, R.id.confirm_pwd_et, "field 'mConfirmPwdEt'", EditText.class);
    confirmPwdEtView = view;
    confirmPwdEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // The confirm field is forwarded the same way, so editing either field re-evaluates the
        // button.
        target.onConfirmPwdChange(Utils.castParam(p0, "onTextChanged", 0, "onConfirmPwdChange", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s,
          int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(confirmPwdEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'mLoginBtn' and method 'onLoginBtnClicked'");
    target.mLoginBtn = Utils.castView(view, R.id.login_btn, "field 'mLoginBtn'", Button.class);
    loginBtnView = view;
    // The listener is debounced, so a quick double tap does not run onLoginBtnClicked twice, since
    // it compares the fields and may submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginBtnClicked();
      }
    });
    // findRequiredView throws if the label is not under the given root.
    view = Utils.findRequiredView(source, R.id.action_bar_right_tv, "method 'rightActionbarClick'");
    actionBarRightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightActionbarClick();
      }
    });
  }

  @Override
  public void unbind() {
    SetupPwdActivity target = this.target;
    // Guards against a second unbind, which would find target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled before the listeners are removed; the removals use the saved views,
    // not the cleared fields.
    target.mNewPwdEt = null;
    target.mConfirmPwdEt = null;
    target.mLoginBtn = null;

    ((TextView) newPwdEtView).removeTextChangedListener(newPwdEtTextWatcher);
    newPwdEtTextWatcher = null;
    newPwdEtView = null;
    ((TextView) confirmPwdEtView).removeTextChangedListener(confirmPwdEtTextWatcher);
    confirmPwdEtTextWatcher = null;
    confirmPwdEtView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    // The skip label's listener is removed like the others, so it stops calling into the unbound
    // activity.
    actionBarRightTvView.setOnClickListener(null);
    actionBarRightTvView = null;

    super.unbind();
  }
}
