/*
 * On confirmation, opens MembersActivity for the room with request code 10001, passing canManage
 * through ContactSource.ofRoomIdWithFlag. Cancelling does nothing.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.acommon.ContactSource;
import cn.com.valvirio.mms.acommon.MembersActivity;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.dialog.ConfirmDialog;

/**
 * 加入组员查询dialog
 */

final class RoomMembersConfirm implements ConfirmDialog.ConfirmListener {
    final TalkieRoomDto room;
    /**
     * Passed through to the member screen as the management flag.
     */
    final boolean canManage;
    /**
     * Activity that starts the member screen and gets its result.
     */
    final BaseActivity activity;

    RoomMembersConfirm(TalkieRoomDto room, boolean canManage, BaseActivity activity) {
        this.room = room;
        this.canManage = canManage;
        this.activity = activity;
    }

    @Override
    public void onSure() {
        ContactSource contactSource = ContactSource.ofRoomIdWithFlag(room.getRoomId(), canManage);
        MembersActivity.start(activity, 10001, contactSource);
    }

    @Override
    public void onCancel() {

    }
}
