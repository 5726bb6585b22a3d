package cn.com.valvirio.mms.asetting;

import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.helper.SmsSyncManager;

/**
 * Sync mode picked after turning sync on. Item 0 is the title; items 1 to 3 start sync types 0 to
 * 2. The user has already accepted the network, so each start passes true.
 */
class SyncModeListener extends ListDialog.ItemClickListener {
    final SyncDataActivity activity;

    SyncModeListener(SyncDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogItemClick(BaseDialog dialog, int index) {
        switch (index) {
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
}
