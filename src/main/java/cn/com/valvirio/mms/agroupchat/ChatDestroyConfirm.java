/*
 * Confirm handler for the chat-list dissolve option. Accepting dissolves the room held by the
 * owning ChatListOptionsListener and then clears that room's notification. Cancelling does
 * nothing.
 */
package cn.com.valvirio.mms.agroupchat;

import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.ChatRoomService;
import cn.com.valvirio.mms.helper.NotificationHelper;

class ChatDestroyConfirm implements ConfirmDialog.ConfirmListener {
    final ChatListOptionsListener listener;

    ChatDestroyConfirm(ChatListOptionsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSure() {
        long roomId = listener.dto.getId();
        ChatRoomService.dissolveRoom(roomId, listener.dto.getOwnerPhone());
        // Notification id 1 paired with the room id is the same pair that the other chat-list
        // confirm handlers cancel.
        NotificationHelper.cancelNotification(1, roomId);
    }

    @Override
    public void onCancel() {
    }
}
