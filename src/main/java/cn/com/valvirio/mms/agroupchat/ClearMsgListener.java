/*
 * Confirm-dialog callback that wipes a conversation. On confirm it deletes every stored message of
 * the activity's current room, then refreshes the list and leaves edit mode, so the reload already
 * sees an empty room; cancel does nothing.
 */
package cn.com.valvirio.mms.agroupchat;

import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.dialog.ConfirmDialog;

/**
 * description：删除聊天信息
 */
class ClearMsgListener implements ConfirmDialog.ConfirmListener {

    final ChatSendActivity activity;

    ClearMsgListener(ChatSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        // 删除当前房间下的，所有的信息
        ChatMsgDao.delAllMsgByRoom(activity.getRoomId());
        // 刷新数据
        activity.notifyMsgData();

        // 退出编辑模式
        activity.exitEditMode();
    }

    @Override
    public void onCancel() {
    }
}
