/*
 * Fills TakePicPop.mMessages from the take_pic_pop_messages array resource. The View constructor
 * only passes the view's context on, and unbind has nothing to release because a string array
 * holds no views.
 */
package com.valvirio.vdk.module.login.pop;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.valvirio.vdk.R;

public class TakePicPop_ViewBinding implements Unbinder {

    @Deprecated
    @UiThread
    public TakePicPop_ViewBinding(TakePicPop target, View source) {
        this(target, source.getContext());
    }

    @UiThread
    public TakePicPop_ViewBinding(TakePicPop target, Context context) {
        target.mMessages = context.getResources().getStringArray(R.array.take_pic_pop_messages);
    }

    @CallSuper
    @Override
    public void unbind() {

    }
}
