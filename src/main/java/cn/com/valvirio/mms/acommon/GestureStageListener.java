/*
 * Passes fingerprint authentication outcomes to the given GestureLockView: success calls
 * showSuccess and failure calls showRetry.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.interfaces.FingerprintAuthCallback;

class GestureStageListener implements FingerprintAuthCallback.AuthListener {
    final GestureLockView lockView;

    GestureStageListener(GestureLockView lockView) {
        this.lockView = lockView;
    }

    @Override
    public void onSuccess() {
        lockView.showSuccess();
    }

    @Override
    public void onFailure() {
        lockView.showRetry();
    }
}
