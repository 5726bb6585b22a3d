package cn.com.valvirio.mms.asetting;

import cn.com.valvirio.mms.dialog.ConfirmDialog;

/**
 * Confirming turns sync on over a non-Wi-Fi network; cancelling turns the switch back off.
 */
class WifiConfirmListener implements ConfirmDialog.ConfirmListener {
    final SyncDataActivity activity;

    WifiConfirmListener(SyncDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        activity.setSyncEnabled(true);
    }

    @Override
    public void onCancel() {
        activity.syncMmsSwitch.setChecked(false);
    }
}
