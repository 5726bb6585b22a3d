/*
 * Handles the resend options list for a message. Index 1 resends it as it is, with the last flag
 * false. Index 2 first sets the message type to 1 and stores false under the del_read config key,
 * then resends with the flag true. Other indexes are ignored.
 */
package cn.com.valvirio.mms.amessage;

import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.entity.MmsSmsEntity;

class SendOptionClickListener extends ListDialog.ItemClickListener {

    final MmsSmsSendActivity activity;
    final byte sendType;
    final int position;
    final MmsSmsEntity entity;

    SendOptionClickListener(MmsSmsSendActivity activity, byte sendType, int position, MmsSmsEntity entity) {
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
            case 2:
                // The type change and the config write both happen before resendMessage is called,
                // so they are already in place during that call.
                entity.setMsgType((byte) 1);
                ConfigDao.putBoolean("del_read", false);
                activity.resendMessage(sendType, position, entity, true);
                break;
        }
    }
}
