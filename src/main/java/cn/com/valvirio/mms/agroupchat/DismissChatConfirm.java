/*
 * Confirm handler built with the list fragment and one room. Accepting calls exitRoom for that
 * room with the mobile number from UserSession, then cancels the room's notification. Cancelling
 * does nothing.
 */
package cn.com.valvirio.mms.agroupchat;

import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.ChatRoomService;
import cn.com.valvirio.mms.helper.NotificationHelper;
import cn.com.valvirio.mms.helper.UserSession;

class DismissChatConfirm implements ConfirmDialog.ConfirmListener {
    final ChatListFragment fragment;
    final ChatRoomDto dto;

    DismissChatConfirm(ChatListFragment fragment, ChatRoomDto dto) {
        this.fragment = fragment;
        this.dto = dto;
    }

    @Override
    public void onSure() {
        long roomId = dto.getId();
        // Unlike the dissolve handlers, this passes the session user's mobile, not the room
        // owner's phone.
        ChatRoomService.exitRoom(roomId, UserSession.getMobile());
        NotificationHelper.cancelNotification(1, roomId);
    }

    @Override
    public void onCancel() {
    }
}
