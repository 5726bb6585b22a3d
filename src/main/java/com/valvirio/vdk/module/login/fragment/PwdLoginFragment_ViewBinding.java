/*
 * Connects PwdLoginFragment to its layout. The constructor finds the two EditTexts and stores them
 * in the fragment. It attaches TextWatchers that forward afterTextChanged to the account and
 * password handlers, and sets click listeners on the eye icon and the forgot-password text. unbind
 * undoes all of this once, in the same order, and throws if called again.
 */
package com.valvirio.vdk.module.login.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class PwdLoginFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a second unbind sees null and throws IllegalStateException.
     */
    private PwdLoginFragment target;

    private View loginView;
    private TextWatcher loginWatcher;
    private View passwordView;
    private TextWatcher passwordWatcher;
    /**
     * The two click views are kept only so that unbind can clear their listeners.
     */
    private View watchIconView;
    private View forgetPwdView;

    @UiThread
    public PwdLoginFragment_ViewBinding(final PwdLoginFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description when the id is missing, naming both
        // the field and the handler that depend on it.
        view = Utils.findRequiredView(source, R.id.login_et, "field 'mLoginEt' and method 'onAccountTextChange'");
        target.mLoginEt = Utils.castView(view, R.id.login_et, "field 'mLoginEt'", EditText.class);
        loginView = view;
        loginWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The handler receives the Editable after the change; the before and on callbacks stay
            // empty.
            @Override
            public void afterTextChanged(Editable editable) {
                target.onAccountTextChange(editable);
            }
        };
        ((TextView) view).addTextChangedListener(loginWatcher);
        view = Utils.findRequiredView(source, R.id.password_et, "field 'mPasswordEt' and method 'onPwdTextChange'");
        target.mPasswordEt = Utils.castView(view, R.id.password_et, "field 'mPasswordEt'", EditText.class);
        passwordView = view;
        passwordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.onPwdTextChange(editable);
            }
        };
        ((TextView) view).addTextChangedListener(passwordWatcher);
        view = Utils.findRequiredView(source, R.id.watch_icon, "method 'onWatchIconClicked'");
        watchIconView = view;
        view.setOnClickListener(new PwdLoginWatchClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.forget_pwd_tv, "method 'onForgetPwdTvClicked'");
        forgetPwdView = view;
        view.setOnClickListener(new PwdLoginForgetClickListener(this, target));
    }

    @Override
    @CallSuper
    public void unbind() {
        PwdLoginFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fragment fields are cleared first. Then each watcher is removed from the view it was
        // added to, and the click listeners are set to null, which drops every reference to the
        // fragment.
        target.mLoginEt = null;
        target.mPasswordEt = null;

        ((TextView) loginView).removeTextChangedListener(loginWatcher);
        loginWatcher = null;
        loginView = null;
        ((TextView) passwordView).removeTextChangedListener(passwordWatcher);
        passwordWatcher = null;
        passwordView = null;
        watchIconView.setOnClickListener(null);
        watchIconView = null;
        forgetPwdView.setOnClickListener(null);
        forgetPwdView = null;
    }
}
