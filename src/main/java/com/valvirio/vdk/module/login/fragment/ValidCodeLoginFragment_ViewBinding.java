/*
 * Connects ValidCodeLoginFragment to its layout. The constructor finds the account field, the code
 * field and the send button by id, stores them in the fragment and attaches a watcher or click
 * listener to each. unbind reverses every step. The view and watcher fields keep the same
 * instances that were attached, so unbind can remove exactly those.
 */
package com.valvirio.vdk.module.login.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class ValidCodeLoginFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind, which clears it first. A second call to unbind then fails
   * the null check and throws.
   */
  private ValidCodeLoginFragment target;

  private View accountEtView;

  private TextWatcher accountEtWatcher;

  private View validCodeEtView;

  private TextWatcher validCodeEtWatcher;

  private View sendValidCodeBtnView;

  @UiThread
  public ValidCodeLoginFragment_ViewBinding(final ValidCodeLoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id, and castView throws if the view
    // is not an EditText. The description string goes into those messages.
    view = Utils.findRequiredView(source, R.id.account_et, "field 'mAccountEt' and method 'onAccountTextChange'");
    target.mAccountEt = Utils.castView(view, R.id.account_et, "field 'mAccountEt'", EditText.class);
    accountEtView = view;
    accountEtWatcher = new ValidCodeAccountWatcher(this, target);
    ((TextView) view).addTextChangedListener(accountEtWatcher);
    view = Utils.findRequiredView(source, R.id.valid_code_et, "field 'mValidCodeEt' and method 'onValidCodeTextChange'");
    target.mValidCodeEt = Utils.castView(view, R.id.valid_code_et, "field 'mValidCodeEt'", EditText.class);
    validCodeEtView = view;
    validCodeEtWatcher = new ValidCodeInputWatcher(this, target);
    ((TextView) view).addTextChangedListener(validCodeEtWatcher);
    view = Utils.findRequiredView(source, R.id.send_valid_code_btn, "field 'mSendValidCodeBtn' and method 'onSendClicked'");
    target.mSendValidCodeBtn = Utils.castView(view, R.id.send_valid_code_btn, "field 'mSendValidCodeBtn'", Button.class);
    sendValidCodeBtnView = view;
    view.setOnClickListener(new ValidCodeSendClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    ValidCodeLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields lets callbacks that fire later, such as ValidCodeCountdownListener,
    // see the null and skip the view.
    target.mAccountEt = null;
    target.mValidCodeEt = null;
    target.mSendValidCodeBtn = null;

    ((TextView) accountEtView).removeTextChangedListener(accountEtWatcher);
    accountEtWatcher = null;
    accountEtView = null;
    ((TextView) validCodeEtView).removeTextChangedListener(validCodeEtWatcher);
    validCodeEtWatcher = null;
    validCodeEtView = null;
    sendValidCodeBtnView.setOnClickListener(null);
    sendValidCodeBtnView = null;
  }
}
