/*
 * On confirmation, calls TalkieRoomHelper.dismissRoom for the held room with request code 300020;
 * cancelling does nothing.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.dialog.ConfirmDialog;

final class LeaveRoomConfirm implements ConfirmDialog.ConfirmListener {
    final TalkieRoomDto room;

    LeaveRoomConfirm(TalkieRoomDto room) {
        this.room = room;
    }

    @Override
    public void onSure() {
        TalkieRoomHelper.dismissRoom(room.getRoomId(), 300020);
    }

    @Override
    public void onCancel() {

    }
}
