/*
 * Listener for a confirmation dialog on the mobile list screen. Confirming calls updateMobile,
 * while cancelling opens the new-mobile replace dialog instead of just closing.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.dialog.ConfirmTitleDialog;

class MobileCancelListener implements ConfirmTitleDialog.ConfirmTitleListener {

    final ValvirioMobileListActivity activity;

    MobileCancelListener(ValvirioMobileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        activity.updateMobile();
    }

    @Override
    public void onCancel() {
        activity.showNewMobileReplaceDialog();
    }
}
