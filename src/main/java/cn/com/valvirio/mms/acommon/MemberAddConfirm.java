/*
 * Confirmation listener that removes one member from a room, whatever its name suggests. The
 * branch depends on `activity.source.isSelectEnable()`. When it is true, the member is identified
 * by `pid` and removed through `ChatRoomService` as the current user. When it is false, the member
 * object is removed through `TalkieRoomHelper`.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.helper.ChatRoomService;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;
import cn.com.valvirio.mms.helper.UserSession;

import java.util.ArrayList;
import java.util.List;

class MemberAddConfirm implements ConfirmDialog.ConfirmListener {
    final MembersActivity activity;
    /**
     * Only the select-enabled branch reads this id.
     */
    final long pid;
    /**
     * Only the talkie branch reads this object.
     */
    final ContactsBaseVO member;

    MemberAddConfirm(MembersActivity activity, long pid, ContactsBaseVO member) {
        this.activity = activity;
        this.pid = pid;
        this.member = member;
    }

    @Override
    public void onSure() {
        if (activity.source.isSelectEnable()) {
            ArrayList<VMessage.Attendee> removeAttendees = new ArrayList<>();
            VMessage.Attendee.Builder builder = VMessage.Attendee.newBuilder();
            builder.setPid(pid);
            removeAttendees.add(builder.build());
            // The removal request carries the current user's mobile from `UserSession` along with
            // the one-item attendee list.
            ChatRoomService.removeMembers(activity.source.getRoomId(),
                    UserSession.getMobile(), removeAttendees);
        } else {
            List<ContactsBaseVO> removes = new ArrayList<>();
            removes.add(member);
            TalkieRoomHelper.removeMembers(activity.source.getRoomId(), removes);
        }
    }

    @Override
    public void onCancel() {

    }
}
