/*
 * Confirm handler on the management screen. Accepting deletes every stored message of the current
 * room and, only after the deletion, posts event 200021. Cancelling does nothing.
 */
package cn.com.valvirio.mms.agroupchat;

import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.utils.EventSender;

class ClearRoomMsgConfirm implements ConfirmDialog.ConfirmListener {
    final ChatManageActivity activity;

    ClearRoomMsgConfirm(ChatManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        ChatMsgDao.delAllMsgByRoom(activity.room.getId());
        EventSender.send(200021);
    }

    @Override
    public void onCancel() {
    }
}
