/*
 * Fills LoginTypePop.mLoginTypePopContents from the login_type_pop_content array resource. The
 * View constructor only passes the view's context on, and unbind has nothing to release because no
 * views are held.
 */
package com.valvirio.vdk.module.login.pop;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.valvirio.vdk.R;

public class LoginTypePop_ViewBinding implements Unbinder {

    @Deprecated
    @UiThread
    public LoginTypePop_ViewBinding(LoginTypePop target, View source) {
        this(target, source.getContext());
    }

    @UiThread
    public LoginTypePop_ViewBinding(LoginTypePop target, Context context) {
        target.mLoginTypePopContents = context.getResources().getStringArray(R.array.login_type_pop_content);
    }

    @CallSuper
    @Override
    public void unbind() {

    }
}
