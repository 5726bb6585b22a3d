/*
 * Animated popup that reports which view was clicked to one listener.
 */
package com.valvirio.vdk.base.popup;

import android.content.Context;
import android.view.View;

import com.valvirio.vdk.support.callback.SuccessCallback;

public abstract class ButtonPopup extends AnimPopup {

    private SuccessCallback<Integer> mBtnClickListener;

    public ButtonPopup(Context context) {
        super(context);
    }

    public void setBtnClickListener(SuccessCallback<Integer> listener) {
        mBtnClickListener = listener;
    }

    protected SuccessCallback<Integer> getBtnClickListener() {
        return mBtnClickListener;
    }

    protected final void dispatchClick(View view) {
        // The exit animation starts before the listener runs, and the listener receives the
        // clicked view's id; with no listener a click only dismisses.
        dismiss();
        if (mBtnClickListener != null) {
            mBtnClickListener.onSuccess(view.getId());
        }
    }
}
