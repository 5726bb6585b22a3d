/*
 * Confirm-dialog callback that imports the vCard at the held path through ContactSync when the
 * user confirms; cancelling does nothing.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.dialog.ConfirmDialog;

final class ContactVcfConfirmListener implements ConfirmDialog.ConfirmListener {

    final String path;

    ContactVcfConfirmListener(String path) {
        this.path = path;
    }

    @Override
    public void onSure() {
        ContactSync.importVCard(path);
    }

    @Override
    public void onCancel() {

    }

}
