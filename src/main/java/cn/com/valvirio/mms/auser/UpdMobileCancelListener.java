/*
 * Confirming this dialog calls refreshState on the update-mobile screen, and that activity decides
 * what the refresh does; cancelling does nothing here.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.dialog.ConfirmTitleDialog;

class UpdMobileCancelListener implements ConfirmTitleDialog.ConfirmTitleListener {

    final UpdMobileActivity activity;

    UpdMobileCancelListener(UpdMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        activity.refreshState();
    }

    @Override
    public void onCancel() {

    }
}
