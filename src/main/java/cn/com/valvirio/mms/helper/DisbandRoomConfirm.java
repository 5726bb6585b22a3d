/*
 * On confirmation, calls TalkieRoomHelper.exitRoom for the held room with request code 300020;
 * cancelling does nothing.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.dialog.ConfirmDialog;

/**
 * 解散当前房间
 */

final class DisbandRoomConfirm implements ConfirmDialog.ConfirmListener {
    final TalkieRoomDto room;

    DisbandRoomConfirm(TalkieRoomDto room) {
        this.room = room;
    }

    @Override
    public void onSure() {
        TalkieRoomHelper.exitRoom(room.getRoomId(), 300020);
    }

    @Override
    public void onCancel() {

    }
}
