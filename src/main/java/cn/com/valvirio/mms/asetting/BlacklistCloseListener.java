package cn.com.valvirio.mms.asetting;

import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.UserSession;

/**
 * Confirming stops syncing the blacklist; cancelling turns the switch back on.
 */
class BlacklistCloseListener implements ConfirmDialog.ConfirmListener {
    final SyncDataActivity activity;

    BlacklistCloseListener(SyncDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        UserSession.setSynBlackList(false);
    }

    @Override
    public void onCancel() {
        activity.blacklistSwitch.setChecked(true);
    }
}
