/*
 * Stores a full room-info reply for one room. It updates or creates the room row and then the host
 * member row. It passes the attendee list to TalkieRoomHelper.syncMembersData, which reports
 * whether members changed. It then posts event 300040 with the room, and event 300004 with the
 * room and a refresh flag. A failed reply is only logged.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.TalkieMemberDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.EventSender;

import com.google.protobuf.GeneratedMessage;

import java.util.List;

import org.xutils.common.util.LogUtil;

final class RoomInfoCallback implements ProtoMessageHandler {
    /**
     * Id used for every lookup and write, instead of any id in the reply.
     */
    final long roomId;

    RoomInfoCallback(long roomId) {
        this.roomId = roomId;
    }

    @Override
    public void handleResponse(ResponseWrapper responseWrapper) {
        if (responseWrapper.isSuccess()) {
            VMessage.Room room = (VMessage.Room) responseWrapper.getMessage();
            //save room
            TalkieRoomDto talkieRoomDto = TalkieDao.getRoom(roomId);
            if (talkieRoomDto == null) {
                talkieRoomDto = new TalkieRoomDto();
            }
            talkieRoomDto.setRoomId(roomId);
            talkieRoomDto.setRoomName(room.getRoomName());
            talkieRoomDto.setOwnerPhone(room.getHost().getPid());
            talkieRoomDto.setOwnerName(room.getHost().getName());
            talkieRoomDto.setOwnerHead(room.getHost().getHeadportraitId());
            talkieRoomDto.setMemberCount(room.getAttendeeTotalNum());
            talkieRoomDto.setOnlineNumber(room.getInRoomNum());
            talkieRoomDto.setShowPhone(room.getShowPhone());
            talkieRoomDto.setType((byte) 1);
            // Stores the server's UTC time as the update time.
            talkieRoomDto.setUpdateTime(room.getUtcTime());
            String ip = room.getIp();
            String fsTlsPort = room.getFsTLSPort();
            String listenPort = room.getPort();
            TalkieDao.saveOrUpdate(talkieRoomDto);
            //save host info
            TalkieMemberDto hostMember = TalkieDao.getHostMember(roomId);
            boolean isHostExist = hostMember != null;
            if (hostMember == null) {
                hostMember = new TalkieMemberDto();
            }
            hostMember.setRoomId(roomId);
            hostMember.setPhone(room.getHost().getPid());
            hostMember.setNickname(room.getHost().getName());
            hostMember.setHeadFileId(room.getHost().getHeadportraitId());
            hostMember.setInRoom(room.getHost().getInRoom());
            hostMember.setHost(true);
            // The entry time is reset to the device clock on every sync, even for an existing
            // host.
            hostMember.setIntoTime(System.currentTimeMillis());
            TalkieDao.saveOrUpdate(hostMember);
            //save members
            List<VMessage.Attendee> attendeesList = room.getAttendeesList();
            boolean isMemberChange = TalkieRoomHelper.syncMembersData(roomId, attendeesList);

            EventSender.send(300040, talkieRoomDto);
            // The flag is true when the member sync reported a change or the host row was new.
            EventSender.send(300004, talkieRoomDto, isMemberChange || !isHostExist);
        } else {
            LogUtil.e("sync talkie room info fail. msg = " + ErrorCodes.getMessage(responseWrapper.getResultCode()));
        }
    }

    @Override
    public Class<? extends GeneratedMessage> getMessageClass() {
        return VMessage.Room.class;
    }
}
