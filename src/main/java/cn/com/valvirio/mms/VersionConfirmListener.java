/*
 * Confirm-dialog callback: sure starts the version service through
 * ServerRequests.startVersionService(), and cancel does nothing, so declining leaves no follow-up
 * action in this listener.
 */
package cn.com.valvirio.mms;

import cn.com.valvirio.mms.dialog.ConfirmTitleDialog;
import cn.com.valvirio.mms.helper.ServerRequests;

/**
 * 确定框回调
 */
class VersionConfirmListener implements ConfirmTitleDialog.ConfirmTitleListener {

    final MainActivity activity;

    VersionConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        ServerRequests.startVersionService();
    }

    @Override
    public void onCancel() {

    }
}
