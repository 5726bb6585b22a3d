/*
 * Confirm-dialog callback that deletes the messages ticked in ChatSendActivity's edit mode. It
 * then refreshes the list, shows a success toast and leaves edit mode; cancel does nothing.
 */
package cn.com.valvirio.mms.agroupchat;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.utils.ToastUtils;

/**
 * description：删除信息
 */
class DeleteMsgListener implements ConfirmDialog.ConfirmListener {

    final ChatSendActivity activity;

    DeleteMsgListener(ChatSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        ChatMsgDao.delete(activity.editParams.getCheckedList());
        // 刷新界面
        activity.notifyMsgData();
        ToastUtils.show(activity.getString(R.string.remove_success));

        // Leaving edit mode comes last, after the checked list has already been used for the
        // deletion.
        activity.exitEditMode();
    }

    @Override
    public void onCancel() {
    }
}
