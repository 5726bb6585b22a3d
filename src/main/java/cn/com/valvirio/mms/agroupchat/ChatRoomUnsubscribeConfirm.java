/*
 * Confirm handler holding the management activity. Accepting calls exitRoom for the current room
 * with the phone stored on the activity. Cancelling does nothing.
 */
package cn.com.valvirio.mms.agroupchat;

import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.ChatRoomService;

class ChatRoomUnsubscribeConfirm implements ConfirmDialog.ConfirmListener {
    final ChatManageActivity activity;

    ChatRoomUnsubscribeConfirm(ChatManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        ChatRoomService.exitRoom(activity.room.getId(), activity.userPhone);
    }

    @Override
    public void onCancel() {
    }
}
