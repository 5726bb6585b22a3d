/*
 * Handles the create-room reply. On transport success and a SUCCESS result, it stores the room
 * with a member count of the invitees plus one. It then sends the invite request for the same
 * attendees with isNew true, and emits event 200003. A transport failure shows the message for its
 * result code, and a non-SUCCESS result does nothing.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.ToastUtils;

import java.util.List;

final class RoomCreateCallback implements ProtoMessageHandler {
    /**
     * Holds the list passed to createRoom, so the invite can reuse it. A null list counts as zero
     * invitees.
     */
    final List attendees;

    RoomCreateCallback(List attendees) {
        this.attendees = attendees;
    }

    @Override
    public Class<VMessage.Room> getMessageClass() {
        return VMessage.Room.class;
    }

    @Override
    public void handleResponse(ResponseWrapper response) {
        if (response.isSuccess()) {
            VMessage.Room room = (VMessage.Room) response.getMessage();
            if (room.getResult() == VMessage.Result.SUCCESS) {
                ChatRoomDto dto = new ChatRoomDto(room);
                // 成员数为被邀请人数加上自己
                dto.setRoomMemberNum((this.attendees == null ? 0 : this.attendees.size()) + 1);
                ChatRoomDao.saveOrUpdate(dto);
                // The pid argument is the current user's mobile. true marks the invite as
                // belonging to a newly created room.
                ChatRoomService.inviteMembers(Long.valueOf(room.getRoomId()), Long.valueOf(UserSession.getMobile()), this.attendees, true);
                EventSender.send(200003, dto);
            }
        } else {
            ToastUtils.show(ErrorCodes.getMessage(response.getResultCode()));
        }
    }
}
