/*
 * Fills FindPwdTypePop.mMessages from the find_pwd_type_pop_messages array resource. The View
 * constructor only passes the view's context on, and unbind has nothing to release because a
 * string array holds no views.
 */
package com.valvirio.vdk.module.login.pop;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.valvirio.vdk.R;

public class FindPwdTypePop_ViewBinding implements Unbinder {

    @Deprecated
    @UiThread
    public FindPwdTypePop_ViewBinding(FindPwdTypePop target, View source) {
        this(target, source.getContext());
    }

    @UiThread
    public FindPwdTypePop_ViewBinding(FindPwdTypePop target, Context context) {
        target.mMessages = context.getResources().getStringArray(R.array.find_pwd_type_pop_messages);
    }

    @CallSuper
    @Override
    public void unbind() {

    }
}
