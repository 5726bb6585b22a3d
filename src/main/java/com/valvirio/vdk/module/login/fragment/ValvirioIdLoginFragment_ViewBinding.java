/*
 * Connects ValvirioIdLoginFragment to its layout. The constructor finds five views by id, stores
 * the two text fields in the fragment and attaches watchers to them, then gives the watch checkbox
 * and the two links click listeners. unbind undoes all of it. The view and watcher fields keep the
 * same instances that were attached, so unbind can remove exactly those.
 */
package com.valvirio.vdk.module.login.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class ValvirioIdLoginFragment_ViewBinding implements Unbinder {
  /**
   * Set until unbind, which clears it first. A second unbind then fails the null check and throws.
   */
  private ValvirioIdLoginFragment target;

  private View valvirioIdEtView;

  private TextWatcher valvirioIdEtWatcher;

  private View passwordEtView;

  private TextWatcher passwordEtWatcher;

  private View watchCbView;

  private View registerTvView;

  private View forgetPwdTvView;

  @UiThread
  public ValvirioIdLoginFragment_ViewBinding(final ValvirioIdLoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id, and castView throws if the view
    // is not an EditText. The description string goes into those messages.
    view = Utils.findRequiredView(source, R.id.valvirio_id_et, "field 'mValvirioIdEt' and method 'onAccountTextChange'");
    target.mValvirioIdEt = Utils.castView(view, R.id.valvirio_id_et, "field 'mValvirioIdEt'", EditText.class);
    valvirioIdEtView = view;
    valvirioIdEtWatcher = new ValvirioIdAccountWatcher(this, target);
    ((TextView) view).addTextChangedListener(valvirioIdEtWatcher);
    view = Utils.findRequiredView(source, R.id.password_et, "field 'mPasswordEt' and method 'onPwdTextChange'");
    target.mPasswordEt = Utils.castView(view, R.id.password_et, "field 'mPasswordEt'", EditText.class);
    passwordEtView = view;
    passwordEtWatcher = new ValvirioIdPasswordWatcher(this, target);
    ((TextView) view).addTextChangedListener(passwordEtWatcher);
    // These three views get only click listeners and have no fragment field, so just the view is
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.watch_cb, "method 'onWatchIconClicked'");
    watchCbView = view;
    view.setOnClickListener(new ValvirioIdWatchClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.register_tv, "method 'onRegisterTvClicked'");
    registerTvView = view;
    view.setOnClickListener(new ValvirioIdRegisterClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.forget_pwd_tv, "method 'onForgetPwdTvClicked'");
    forgetPwdTvView = view;
    view.setOnClickListener(new ValvirioIdForgetClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    ValvirioIdLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields lets code that reads the fields after unbind see the null instead of
    // holding a detached view.
    target.mValvirioIdEt = null;
    target.mPasswordEt = null;

    ((TextView) valvirioIdEtView).removeTextChangedListener(valvirioIdEtWatcher);
    valvirioIdEtWatcher = null;
    valvirioIdEtView = null;
    ((TextView) passwordEtView).removeTextChangedListener(passwordEtWatcher);
    passwordEtWatcher = null;
    passwordEtView = null;
    // Removing the click listeners drops the references from the views back to the fragment
    // through the listeners.
    watchCbView.setOnClickListener(null);
    watchCbView = null;
    registerTvView.setOnClickListener(null);
    registerTvView = null;
    forgetPwdTvView.setOnClickListener(null);
    forgetPwdTvView = null;
  }
}
