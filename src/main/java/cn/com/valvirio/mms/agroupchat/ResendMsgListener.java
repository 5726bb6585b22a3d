/*
 * Confirm-dialog callback that resends a chat message. It takes the adapter item at the stored
 * position, sets that message's stored status to 7 and refreshes the list. It then routes by type:
 * type 1 starts SendChatMsgService, and types 2 to 5 upload through MsgFileHelper.
 */
package cn.com.valvirio.mms.agroupchat;

import android.content.Intent;

import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.service.SendChatMsgService;

/**
 * description：消息重发确认
 */
class ResendMsgListener implements ConfirmDialog.ConfirmListener {

    final ChatSendActivity activity;
    final int position;

    ResendMsgListener(ChatSendActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSure() {
        // The position is resolved when the user confirms, not when the dialog was built.
        ChatMsgDto chatMsgDto = activity.chatAdapter.getItem(position);
        // 更新消息状态
        ChatMsgDao.updMsgStatus(chatMsgDto.getId(), 7);
        // 刷新数据
        activity.notifyMsgData();
        // 根据信息类型重新发送
        switch (chatMsgDto.getType()) {
            // Any type outside 1 to 5 gets only the status change and the refresh.
            case 1:
                Intent intent = new Intent(activity, SendChatMsgService.class);
                intent.putExtra("chat_msg", chatMsgDto);
                // The position travels as msgFlag alongside the message. The message must be
                // Serializable or Parcelable to go into the intent.
                intent.putExtra("msgFlag", position);
                activity.startService(intent);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                MsgFileHelper.uploadChatFile(chatMsgDto, position);
                break;
        }
    }

    @Override
    public void onCancel() {
    }
}
