/*
 * Handles the reply to removing members from a room. On success, the stored room takes the counts
 * from the reply, and the removed contacts are deleted locally by their display mobile. Each
 * removed attendee in the reply gets a type 6 removal message, except the current user, whose
 * removal clears the room's whole chat history instead. Event 300013 is then posted. A failure is
 * shown as a toast.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dao.TalkieMsgDao;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomMsgDto;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import com.google.protobuf.GeneratedMessage;

import java.util.ArrayList;
import java.util.List;

final class RemoveMembersHandler implements ProtoMessageHandler {
    final long roomId;
    /**
     * A raw List whose items are cast to ContactsBaseVO below; an element of any other type throws
     * ClassCastException.
     */
    final List members;
    /**
     * Compared with each attendee pid in the reply to pick out the current user.
     */
    final long currentPid;

    RemoveMembersHandler(long roomId, List members, long currentPid) {
        this.roomId = roomId;
        this.members = members;
        this.currentPid = currentPid;
    }

    @Override
    public void handleResponse(ResponseWrapper response) {
        if (response.isSuccess()) {
            VMessage.Room talkieRoom = (VMessage.Room) response.getMessage();
            TalkieRoomDto talkRoom = TalkieDao.getRoom(roomId);
            if (talkRoom != null) {
                talkRoom.setMemberCount(talkieRoom.getAttendeeTotalNum());
                talkRoom.setOnlineNumber(talkieRoom.getInRoomNum());
                TalkieDao.updateRoom(talkRoom);
            }
            // 删除talk成员
            int memLen = members.size();
            // Local deletion follows the caller's members list, while the messages below follow
            // the reply's attendee list; the two lists are not matched against each other.
            String[] phones = new String[memLen];
            for (int i = 0; i < memLen; i++) {
                ContactsBaseVO memberInfo = (ContactsBaseVO) members.get(i);
                phones[i] = memberInfo.getDisplayMobile();
            }
            TalkieDao.delMembers(roomId, phones);

            String removeMema = MmsUtils.getString(R.string.remove_talk_room);
            List<TalkieRoomMsgDto> messages = new ArrayList<>();
            for (VMessage.Attendee announcer : talkieRoom.getAttendeesList()) {
                long pid = announcer.getPid();
                if (currentPid == pid) {
                    // 当前用户被移除，删除该房间的所有聊天记录
                    TalkieMsgDao.delAllMsgByRoom(roomId);
                    continue;
                }
                messages.add(new TalkieRoomMsgDto(roomId, removeMema, announcer.getPid(), announcer.getName(), 6));
            }
            // The save is skipped when the reply lists no attendees or lists only the current
            // user.
            if (messages.size() > 0) {
                TalkieMsgDao.saveOrUpdate(messages);
            }
            // Sent only on success, after both the member rows and the messages are written.
            EventSender.send(300013);
        } else {
            String errMsg = ErrorCodes.getMessage(response.getResultCode());
            ToastUtils.show(errMsg);
        }
    }

    @Override
    public Class<? extends GeneratedMessage> getMessageClass() {
        return VMessage.Room.class;
    }
}
