/*
 * Confirm-dialog callback for DelMemberActivity. On confirm it turns each selected member into a
 * VMessage.Attendee whose pid is the member's phone, then asks ChatRoomService to remove them from
 * the room on behalf of selfId. roomId, selfId and selectedMembers are read from the activity at
 * confirm time, so ticks made while the dialog was open are included.
 */
package cn.com.valvirio.mms.agroupchat;

import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.helper.ChatRoomService;

import java.util.ArrayList;

/**
 * description：删除群成员
 */
class RemoveMemberListener implements ConfirmDialog.ConfirmListener {

    final DelMemberActivity activity;

    RemoveMemberListener(DelMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        ArrayList<VMessage.Attendee> members = new ArrayList<>();
        for (ChatMemberDto mmsMember : activity.selectedMembers) {
            VMessage.Attendee.Builder attendee = VMessage.Attendee.newBuilder();
            attendee.setPid(mmsMember.getMemberPhone());
            members.add(attendee.build());
        }

        ChatRoomService.removeMembers(activity.roomId, activity.selfId, members);
    }

    @Override
    public void onCancel() {
    }
}
