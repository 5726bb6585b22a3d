/*
 * Confirmation listener for forwarding one entity. The entity is captured when the dialog is built
 * and handed to `forwardSingle` on confirm. Cancel is a no-op.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.entity.ForwardEntity;

class ForwardConfirm implements ConfirmDialog.ConfirmListener {
    final ForwardActivity activity;
    final ForwardEntity entity;

    ForwardConfirm(ForwardActivity activity, ForwardEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onSure() {
        activity.forwardSingle(entity);
    }

    @Override
    public void onCancel() {

    }
}
