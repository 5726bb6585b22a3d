/*
 * Confirm handler built with the list fragment and one room. Accepting dissolves that room using
 * the room's own id and owner phone, then cancels the room's notification. Cancelling does
 * nothing.
 */
package cn.com.valvirio.mms.agroupchat;

import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.ChatRoomService;
import cn.com.valvirio.mms.helper.NotificationHelper;

class DeleteChatConfirm implements ConfirmDialog.ConfirmListener {
    final ChatListFragment fragment;
    final ChatRoomDto dto;

    DeleteChatConfirm(ChatListFragment fragment, ChatRoomDto dto) {
        this.fragment = fragment;
        this.dto = dto;
    }

    @Override
    public void onSure() {
        // The id is read once and reused for both the dissolve call and the notification cancel.
        long roomId = dto.getId();
        ChatRoomService.dissolveRoom(roomId, dto.getOwnerPhone());
        NotificationHelper.cancelNotification(1, roomId);
    }

    @Override
    public void onCancel() {
    }
}
