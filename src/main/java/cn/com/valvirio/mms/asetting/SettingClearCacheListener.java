/*
 * Handles the clear-cache confirmation. It shows a non-dismissable progress dialog, deletes the
 * directory on a background task, and switches the dialog to its complete state after a fixed 3000
 * ms, whenever the deletion actually ends.
 */
package cn.com.valvirio.mms.asetting;

import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.dialog.ClearLoadingDialog;
import cn.com.valvirio.mms.dialog.ConfirmDialog;

import java.io.File;

import org.xutils.x;

class SettingClearCacheListener implements ConfirmDialog.ConfirmListener {
    final SettingActivity activity;

    SettingClearCacheListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        final ClearLoadingDialog clearDialog = activity.buildDialog(ClearLoadingDialog.class);
        clearDialog.setDismissable(false);
        clearDialog.showDialog();

        // Only circleHeadDir is cleared, on a background task.
        x.task().run(() -> activity.clearDirectory(new File(AppConstants.StoragePaths.circleHeadDir)));
        x.task().postDelayed(() -> {
            // Skips the update when the dialog is no longer attached to an activity, for example
            // when the screen closed during the wait.
            if (clearDialog.getActivity() != null) {
                clearDialog.showComplete();
            }
        }, 3000L);
    }

    @Override
    public void onCancel() {

    }
}
