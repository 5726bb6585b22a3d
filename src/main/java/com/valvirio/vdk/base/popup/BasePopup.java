/*
 * Popup window that fills the screen, inflates its layout, binds it with ButterKnife and centres
 * itself on an anchor. The constructor calls setupPopupWindow, getLayoutId and setupView before
 * any subclass field initializer runs, so a subclass field with an initializer would overwrite a
 * value assigned in those hooks. show waits until the anchor is attached to a window; release
 * unbinds the views and dismisses without going through the dismiss overrides.
 */
package com.valvirio.vdk.base.popup;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valvirio.vdk.R;
import com.valvirio.vdk.a.debug.ReflectUtil;
import com.valvirio.vdk.base.application.ViewModelApplication;

public abstract class BasePopup extends PopupWindow {

    private Object[] params;

    private ViewModelApplication mApp;
    private Unbinder mButterKnife;

    public BasePopup(Context context) {
        // The application context must be a ViewModelApplication, or this cast throws.
        this.mApp = (ViewModelApplication) context.getApplicationContext();

        // Setup popWindow attributes.
        setupPopupWindow(context);

        // Setup layout.
        View rootView = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
        // Bound before setupView so that bound fields are usable there.
        mButterKnife = ButterKnife.bind(this, rootView);
        setContentView(rootView);

        // Setup view.
        setupView(rootView);
    }

    /**
     * @param params Params retrievable with {@link #getParam(int)}.
     */
    public void setParams(Object... params) {
        this.params = params;
    }

    public <T> T getParam() {
        return getParam(0);
    }

    public <T> T getParam(int index) {
        // No params, a negative index or an index past the end gives null; with params a and 3,
        // getParam(1) is 3 and getParam(2) is null. The cast is unchecked.
        return params != null && index < params.length && index >= 0 ? (T) params[index] : null;
    }

    @CallSuper
    protected void setupPopupWindow(Context context) {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(false);
        setClippingEnabled(false);
    }

    @LayoutRes
    protected int getLayoutId() {
        return getContentViewIdByAnnotation();
    }

    protected final int getContentViewIdByAnnotation() {
        return ReflectUtil.getContentViewId(mApp, getClass());
    }

    protected void setupView(View view) {
        setBackgroundDrawable(view.getContext().getDrawable(R.color.pop_translucence_bg));
        view.setOnClickListener(v -> dismiss());
    }

    @CallSuper
    public void show(View anchor) {
        // Need to make sure the anchor view has been attach to window.
        if (anchor.getWindowToken() == null) {
            // Retries through the anchor's message queue until the anchor has a window token.
            anchor.post(() -> {
                // Try show popup again.
                show(anchor);
            });
        } else {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @CallSuper
    public void release() {
        mButterKnife.unbind();
        mApp = null;

        // PopupWindow.dismiss is called directly, bypassing subclass dismiss logic such as exit
        // animations.
        super.dismiss();
    }

    public ViewModelApplication getApplication() {
        return mApp;
    }
}
