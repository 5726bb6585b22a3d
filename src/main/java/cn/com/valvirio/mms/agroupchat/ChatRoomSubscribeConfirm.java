/*
 * Confirm handler holding the management activity. Accepting calls the room service to dissolve
 * the activity's current room, using its id and owner phone. Cancelling does nothing.
 */
package cn.com.valvirio.mms.agroupchat;

import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.ChatRoomService;

class ChatRoomSubscribeConfirm implements ConfirmDialog.ConfirmListener {
    final ChatManageActivity activity;

    ChatRoomSubscribeConfirm(ChatManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        ChatRoomService.dissolveRoom(activity.room.getId(), activity.room.getOwnerPhone());
    }

    @Override
    public void onCancel() {
    }
}
