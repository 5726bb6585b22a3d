/*
 * List-dialog listener that maps the chosen row to a resend of the captured message. Row 1 resends
 * with the last flag false and row 2 with it true. Row 3 first sets the MMS-send mode to 1 and
 * turns the del_read setting off, then resends with true.
 */
package cn.com.valvirio.mms.amessage;

import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.UserSession;

class MmsSmsBurnOptionListener extends ListDialog.ItemClickListener {
    final MmsSmsSendActivity activity;
    final byte actionType;
    final int position;
    final MmsSmsEntity entity;

    MmsSmsBurnOptionListener(MmsSmsSendActivity activity, byte actionType, int position, MmsSmsEntity entity) {
        this.activity = activity;
        this.actionType = actionType;
        this.position = position;
        this.entity = entity;
    }

    @Override
    public void onDialogItemClick(BaseDialog dialog, int which) {
        // Any other index, such as 0, does nothing, so the dialog's item order must line up with
        // these three cases.
        switch (which) {
            case 1:
                activity.resendMessage(actionType, position, entity, false);
                break;
            case 2:
                activity.resendMessage(actionType, position, entity, true);
                break;
            case 3:
                UserSession.setAsMmsSend((byte) 1);
                ConfigDao.putBoolean("del_read", false);
                activity.resendMessage(actionType, position, entity, true);
                break;
        }
    }
}
