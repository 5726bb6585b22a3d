/*
 * Fills a GesturePwdPreviewView's circle size and circle drawable from resources; both other
 * constructors pass on to the one that takes a Context.
 */
package com.valvirio.vdk.support.widget.pwd;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Unbinder;

import com.valvirio.vdk.R;

public class GesturePwdPreviewView_ViewBinding implements Unbinder {

    @UiThread
    public GesturePwdPreviewView_ViewBinding(GesturePwdPreviewView target) {
        this(target, target.getContext());
    }

    @Deprecated
    @UiThread
    public GesturePwdPreviewView_ViewBinding(GesturePwdPreviewView target, View source) {
        // Uses the source view only for its Context.
        this(target, source.getContext());
    }

    @UiThread
    public GesturePwdPreviewView_ViewBinding(GesturePwdPreviewView target, Context context) {
        Resources res = context.getResources();
        // Read as whole pixels, which onFinishInflate then uses as the drawable's bounds.
        target.mItemSize = res.getDimensionPixelSize(R.dimen.gesture_preview_circle_size);
        target.mItem = ContextCompat.getDrawable(context, R.drawable.gesture_preview_circle_level_sel);
    }

    /**
     * Nothing is held after binding, so there is nothing to release.
     */
    @CallSuper
    @Override
    public void unbind() {
    }
}
