/*
 * Binds LoginActivity's three fields and four click handlers to its layout. Unlike the other
 * bindings, it implements Unbinder directly and has no parent binding to call. Each clickable view
 * is kept here so unbind can remove its listener after clearing the activity's fields. A second
 * unbind throws, because target is nulled by the first.
 */
package com.valvirio.vdk.module.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View agreeProtocolCbView;

  private View loginBtnView;

  private View agreeProtocolTvView;

  private View changeLoginTypeTvView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches the window's decor view when no explicit root is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The tag view is bound as a field only and gets no listener.
    target.mTagTv = Utils.findRequiredViewAsType(source, R.id.valvirio_tag_id, "field 'mTagTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.agree_protocol_cb, "field 'mAgreeProtocolCb' and method 'onAgreeProtocolCbClicked'");
    target.mAgreeProtocolCb = Utils.castView(view, R.id.agree_protocol_cb, "field 'mAgreeProtocolCb'", CheckBox.class);
    agreeProtocolCbView = view;
    // A CheckBox toggles its own checked state before its click listener runs, so
    // updateLoginButton reads the new state.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAgreeProtocolCbClicked();
      }
    });

    view = Utils.findRequiredView(source, R.id.login_btn, "field 'mLoginBtn' and method 'onLoginBtnClicked'");
    target.mLoginBtn = Utils.castView(view, R.id.login_btn, "field 'mLoginBtn'", Button.class);
    loginBtnView = view;
    // Debounced, so a quick double tap does not submit the login twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginBtnClicked();
      }
    });

    // The protocol text has no field; its view is kept only so unbind can clear the listener.
    view = Utils.findRequiredView(source, R.id.agree_protocol_tv, "method 'onAgreeProtocolTvClicked'");
    agreeProtocolTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAgreeProtocolTvClicked();
      }
    });

    view = Utils.findRequiredView(source, R.id.change_login_type_tv, "method 'onChangeLoginTypeTvClicked'");
    changeLoginTypeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeLoginTypeTvClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Nulling target first makes a second unbind fail instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTagTv = null;
    target.mAgreeProtocolCb = null;
    target.mLoginBtn = null;

    // Listeners are removed through the views kept here, because the activity's fields are already
    // null.
    agreeProtocolCbView.setOnClickListener(null);
    agreeProtocolCbView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    agreeProtocolTvView.setOnClickListener(null);
    agreeProtocolTvView = null;
    changeLoginTypeTvView.setOnClickListener(null);
    changeLoginTypeTvView = null;
  }
}
