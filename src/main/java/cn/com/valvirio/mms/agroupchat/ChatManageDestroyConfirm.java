/*
 * Confirm handler used from the chat management screen. Accepting dissolves the activity's current
 * room, passing its id and owner phone. Cancelling does nothing.
 */
package cn.com.valvirio.mms.agroupchat;

import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.ChatRoomService;

class ChatManageDestroyConfirm implements ConfirmDialog.ConfirmListener {
    final ChatManageOptionsListener listener;

    ChatManageDestroyConfirm(ChatManageOptionsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSure() {
        ChatRoomService.dissolveRoom(listener.activity.room.getId(), listener.activity.room.getOwnerPhone());
    }

    @Override
    public void onCancel() {
    }
}
