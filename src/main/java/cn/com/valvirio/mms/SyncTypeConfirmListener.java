/*
 * Confirmation shown before syncing over a non-WiFi network. Sure starts the sync mode chosen in
 * the list dialog, passing true to each start method. Cancel calls back to the activity held by
 * the list listener.
 */
package cn.com.valvirio.mms;

import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.SmsSyncManager;

/**
 * 非WiFi网络同步确认框回调
 */

class SyncTypeConfirmListener implements ConfirmDialog.ConfirmListener {

    final SyncTypeDialogListener owner;
    final int index;

    SyncTypeConfirmListener(SyncTypeDialogListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onSure() {
        // 确认后按选择的同步方式开始同步
        switch (index) {
            // Indexes outside 1 to 3 match no case and start nothing.
            case 1:
                SmsSyncManager.startSyncLocalOverwritesCloud(true);
                break;

            case 2:
                SmsSyncManager.startSyncCloudOverwritesLocal(true);
                break;

            case 3:
                SmsSyncManager.startSyncMerge(true);
                break;
        }
    }

    @Override
    public void onCancel() {
        owner.activity.onCancerSyncClick();
    }
}
