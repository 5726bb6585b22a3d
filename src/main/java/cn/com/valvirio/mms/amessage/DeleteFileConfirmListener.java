/*
 * Confirm-dialog listener that, on confirmation, passes the captured message entity's file path to
 * ContactSync.importVCard; cancelling leaves everything as it was.
 */
package cn.com.valvirio.mms.amessage;

import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.ContactSync;

class DeleteFileConfirmListener implements ConfirmDialog.ConfirmListener {
    final MmsSmsSendActivity activity;
    final MmsSmsEntity entity;

    DeleteFileConfirmListener(MmsSmsSendActivity activity, MmsSmsEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onSure() {
        // The path is read when the user confirms, from the entity captured at construction.
        ContactSync.importVCard(entity.getFilePath());
    }

    @Override
    public void onCancel() {
        //ignore
    }
}
