/*
 * Handles the confirm dialog for turning off the talkie lock: confirming stores "talkie_lock" as
 * false, while cancelling checks the lock switch again.
 */
package cn.com.valvirio.mms.atalkie;

import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.dialog.ConfirmTitleDialog;

class TalkieLockConfirmListener implements ConfirmTitleDialog.ConfirmTitleListener {
    final TalkieMainActivity activity;

    TalkieLockConfirmListener(TalkieMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        ConfigDao.putBoolean("talkie_lock", false);
    }

    @Override
    public void onCancel() {
        activity.lockTalkSwitch.setChecked(true);
    }
}
