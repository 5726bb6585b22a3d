/*
 * Handles the dialog shown when no fingerprint is enrolled. Confirming opens the system Settings
 * main screen; cancelling unchecks SafetyActivity's fingerprint switch, which
 * refreshFingerprintSwitch also reconciles on resume.
 */
package cn.com.valvirio.mms.asetting;

import android.content.Intent;
import android.provider.Settings;

import cn.com.valvirio.mms.dialog.ConfirmDialog;

class SafetySettingsConfirmListener implements ConfirmDialog.ConfirmListener {
    final SafetyActivity activity;

    SafetySettingsConfirmListener(SafetyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        activity.startActivity(intent);
    }

    @Override
    public void onCancel() {
        activity.fingerprintSwitch.setChecked(false);
    }

}
