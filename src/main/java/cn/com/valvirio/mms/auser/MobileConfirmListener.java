/*
 * Dialog listener that, on confirm, moves the mobile list screen on to its mobile-differ dialog.
 * Cancelling does nothing here.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.dialog.ConfirmTitleDialog;

class MobileConfirmListener implements ConfirmTitleDialog.ConfirmTitleListener {

    final ValvirioMobileListActivity activity;

    MobileConfirmListener(ValvirioMobileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        activity.showMobileDifferDialog();
    }

    @Override
    public void onCancel() {}
}
