/*
 * Handles taps in a room's list dialog. Position 1 opens MembersActivity for the room with request
 * code 10001, passing canManage in the ContactSource. Position 2 shows the room's dismiss dialog.
 * Any other position, including 0, does nothing.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.acommon.ContactSource;
import cn.com.valvirio.mms.acommon.MembersActivity;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;

final class RoomMemberListDialogItem extends ListDialog.ItemClickListener {
    final TalkieRoomDto room;
    /**
     * Passed into the member list so that screen knows whether the user may manage members.
     */
    final boolean canManage;
    /**
     * Activity that starts the member screen and shows the dismiss dialog.
     */
    final BaseActivity activity;

    RoomMemberListDialogItem(TalkieRoomDto room, boolean canManage, BaseActivity activity) {
        this.room = room;
        this.canManage = canManage;
        this.activity = activity;
    }

    @Override
    public void onDialogItemClick(BaseDialog dialog, int position) {
        switch (position) {
            case 1:
                ContactSource contactSource = ContactSource.ofRoomIdWithFlag(room.getRoomId(), canManage);
                MembersActivity.start(activity, 10001, contactSource);
                break;
            case 2:
                TalkieRoomHelper.showDismissDialog(activity, room);
                break;
        }
    }
}
