/*
 * Confirm handler for a chat message at a given adapter position. Accepting marks the activity's
 * download flag, writes a new status for the message and refreshes the message list. It then
 * starts the message's file download, passing the same isResend flag.
 */
package cn.com.valvirio.mms.agroupchat;

import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.MsgFileHelper;

class ResendMsgConfirm implements ConfirmDialog.ConfirmListener {
    final ChatSendActivity activity;
    final int position;
    final boolean isResend;

    ResendMsgConfirm(ChatSendActivity activity, int position, boolean isResend) {
        this.activity = activity;
        this.position = position;
        this.isResend = isResend;
    }

    @Override
    public void onSure() {
        activity.fileDownloadDone = true;
        ChatMsgDto msgDto = activity.chatAdapter.getItem(position);
        // Status is 11 when isResend is true and 10 otherwise; it is written and the list
        // refreshed before the download call.
        int sendStatus = isResend ?
                11 : 10;
        ChatMsgDao.updMsgStatus(msgDto.getId(), sendStatus);
        activity.notifyMsgData();
        MsgFileHelper.downloadChatFile(msgDto, isResend);
    }

    @Override
    public void onCancel() {
    }
}
