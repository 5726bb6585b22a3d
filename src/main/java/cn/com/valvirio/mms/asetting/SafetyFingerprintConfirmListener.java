/*
 * Handles the set-a-lock-first dialog. Confirming opens PwdOpenActivity with fingerprint=true in a
 * Bundle; cancelling unchecks SafetyActivity's fingerprint switch, since no lock exists to pair it
 * with.
 */
package cn.com.valvirio.mms.asetting;

import android.os.Bundle;

import cn.com.valvirio.mms.dialog.ConfirmDialog;

class SafetyFingerprintConfirmListener implements ConfirmDialog.ConfirmListener {
    final SafetyActivity activity;

    SafetyFingerprintConfirmListener(SafetyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        Bundle data = new Bundle();
        data.putBoolean("fingerprint", true);
        activity.toActivity(PwdOpenActivity.class, data);
    }

    @Override
    public void onCancel() {
        activity.fingerprintSwitch.setChecked(false);
    }
}
