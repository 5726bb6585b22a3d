package cn.com.valvirio.mms.amessage;

import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.helper.SmsDbHelper;

class ResendConfirmListener implements ConfirmDialog.ConfirmListener {
    final MmsSmsSendActivity activity;
    final MmsSmsEntity entity;
    final int smsId;

    ResendConfirmListener(MmsSmsSendActivity activity, MmsSmsEntity entity, int smsId) {
        this.activity = activity;
        this.entity = entity;
        this.smsId = smsId;
    }

    /**
     * The record is saved with the new id and status 7 before the file download starts, so the
     * stored row already carries them.
     */
    @Override
    public void onSure() {
        activity.downloadFinished = true;
        entity.setSmsId(smsId);
        entity.setMsgStatus((byte) 7);
        SmsDbHelper.updateSmsRecord(entity);
        MsgFileHelper.downloadMsgFileDefault(entity);
    }

    @Override
    public void onCancel() {
        //ignore
    }
}
