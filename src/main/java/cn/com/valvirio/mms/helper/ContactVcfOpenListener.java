/*
 * Dialog callback used by openFile: confirming imports the vCard at the held path via ContactSync,
 * and cancel does nothing.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.dialog.ConfirmDialog;

final class ContactVcfOpenListener implements ConfirmDialog.ConfirmListener {

    final String path;

    ContactVcfOpenListener(String path) {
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
