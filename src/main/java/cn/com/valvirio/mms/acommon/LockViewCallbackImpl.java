/*
 * Bridges fingerprint authentication results to `NumberLockView`: success shows the success state
 * and failure shows the retry state.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.interfaces.FingerprintAuthCallback;

class LockViewCallbackImpl implements FingerprintAuthCallback.AuthListener {
    final NumberLockView view;

    LockViewCallbackImpl(NumberLockView view) {
        this.view = view;

    }


    @Override
    public void onSuccess() {
        view.showSuccess();
    }

    @Override
    public void onFailure() {
        view.showRetry();
    }
}
