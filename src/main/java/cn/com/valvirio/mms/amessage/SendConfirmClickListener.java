/*
 * Handles a tap in the resend confirmation list dialog. Only item index 1 does anything: it
 * resends the stored message with its send type and list position, passing false as the last flag.
 */
package cn.com.valvirio.mms.amessage;

import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.entity.MmsSmsEntity;

class SendConfirmClickListener extends ListDialog.ItemClickListener {

    final MmsSmsSendActivity activity;
    final byte sendType;
    final int position;
    final MmsSmsEntity entity;

    SendConfirmClickListener(MmsSmsSendActivity activity, byte sendType, int position, MmsSmsEntity entity) {
        this.activity = activity;
        this.sendType = sendType;
        this.position = position;
        this.entity = entity;
    }

    @Override
    public void onDialogItemClick(BaseDialog dialog, int index) {
        switch (index) {
            case 1:
                activity.resendMessage(sendType, position, entity, false);
                break;
        }
    }
}
