/*
 * Handles a pick in the sync-mode list. It records the syn_first config flag, then either starts
 * the chosen sync at once on WiFi, passing false, or shows a non-dismissable confirm dialog whose
 * listener starts the same mode with true.
 */
package cn.com.valvirio.mms;

import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.helper.SmsSyncManager;
import cn.com.valvirio.mms.utils.NetworkUtil;

/**
 * 同步方式选择回调
 */
class SyncTypeDialogListener extends ListDialog.ItemClickListener {

    final MainActivity activity;

    SyncTypeDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogItemClick(BaseDialog dialog, int index) {
        // Written before the network check, so the flag is set even if the user later cancels the
        // confirm dialog.
        ConfigDao.putBoolean("syn_first", true);
        if (!NetworkUtil.isWifiConnected()) {
            // 非WiFi网络，先弹出确认框
            ConfirmDialog cd = activity.buildDialog(ConfirmDialog.class);
            cd.setMessage(activity.getString(R.string.no_wifi_des));
            cd.setDismissable(false);
            cd.setListener(new SyncTypeConfirmListener(this, index));
            cd.showDialog();
        } else {
            // 按选择的同步方式开始同步
            switch (index) {
                // Index 1 means local overwrites cloud, 2 cloud overwrites local, and 3 merge; any
                // other index, such as 0, starts nothing.
                case 1:
                    SmsSyncManager.startSyncLocalOverwritesCloud(false);
                    break;

                case 2:
                    SmsSyncManager.startSyncCloudOverwritesLocal(false);
                    break;

                case 3:
                    SmsSyncManager.startSyncMerge(false);
                    break;
            }
        }
    }
}
