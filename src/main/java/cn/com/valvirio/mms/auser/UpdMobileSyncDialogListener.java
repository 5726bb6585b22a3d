/*
 * Handles the sync choice after a mobile update: both answers clear the black-list and sync flags
 * in UserSession and finish the screen, and choosing sync opens SyncDataActivity first.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.asetting.SyncDataActivity;
import cn.com.valvirio.mms.dialog.RepSyncDialog;
import cn.com.valvirio.mms.helper.UserSession;

class UpdMobileSyncDialogListener implements RepSyncDialog.RepSyncListener {

    final UpdMobileActivity activity;

    UpdMobileSyncDialogListener(UpdMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSync() {
        UserSession.setSynBlackList(false);
        UserSession.setSyncFlag(false);
        activity.toActivity(SyncDataActivity.class);
        activity.finish();
    }

    @Override
    public void onAsync() {
        // The flags are cleared even when the user declines to sync.
        UserSession.setSynBlackList(false);
        UserSession.setSyncFlag(false);
        activity.finish();
    }
}
