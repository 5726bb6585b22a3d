/*
 * Applies the reply to a join-room request. An already-in-room result reopens the stored room and
 * refreshes its members. A success stores or creates the room with fresh counts, saves the user's
 * join message and member row, then opens the room with event 300004. Both paths copy the media
 * server address and ports from the reply into UserSession. A missing room posts 300018 with a
 * dismissal tip, and other failures are shown as a toast.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dao.TalkieMsgDao;
import cn.com.valvirio.mms.database.dto.TalkieMemberDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomMsgDto;
import cn.com.valvirio.mms.database.dto.UserDto;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import com.google.protobuf.GeneratedMessage;

import org.xutils.common.util.LogUtil;

final class JoinRoomHandler implements ProtoMessageHandler {
    final long roomId;
    /**
     * user supplies the mobile and nickname for the join message and for the member row.
     */
    final UserDto user;

    JoinRoomHandler(long roomId, UserDto user) {
        this.roomId = roomId;
        this.user = user;
    }

    @Override
    public void handleResponse(ResponseWrapper response) {
        // This is checked ahead of isSuccess, so the already-in-room result takes this path
        // whatever isSuccess reports for it. This path saves no join message and no member row.
        if (VMessage.Result.ATTENDEE_EXIST_ROOM.toString().equals(response.getResultCode())) {
            LogUtil.d("Join talkie room success -- ATTENDEE_EXIST_ROOM");
            TalkieRoomDto roomInfo = TalkieDao.getRoom(roomId);
            if (roomInfo != null) {
                // The room is opened only when it is already stored locally; the member sync below
                // runs either way.
                EventSender.send(300004, roomInfo, false);
            }
            TalkieRoomHelper.syncMembers(roomId);
            VMessage.Room talkieRoom = (VMessage.Room) response.getMessage();
            // The reply body is null-checked only here. When it is absent, UserSession keeps its
            // earlier server address and ports.
            if (talkieRoom != null) {
                String fsIp = talkieRoom.getIp();
                String fsTlsProt = talkieRoom.getFsTLSPort();
                String fsProt = talkieRoom.getPort();
                UserSession.setFsIp(fsIp);
                UserSession.setFsPort(fsProt);
                UserSession.setFsTlsPort(fsTlsProt);
                LogUtil.d("对讲FS JOIN: fsIp = " + fsIp + "\n fsTLSPort = " + fsTlsProt + "\n fsPort = " + fsProt);
            }

        } else if (response.isSuccess()) {
            LogUtil.d("Join talkie room success -- SUCCESS");
            VMessage.Room talkieRoom = (VMessage.Room) response.getMessage();
            TalkieRoomDto room = TalkieDao.getRoom(roomId);
            // A room missing locally is built from the reply, with the host pid as owner phone.
            if (room == null) {
                room = new TalkieRoomDto();
                room.setRoomId(roomId);
                room.setRoomName(talkieRoom.getRoomName());
                room.setOwnerPhone(talkieRoom.getHost().getPid());
                room.setOwnerName(talkieRoom.getHost().getName());
                room.setOwnerHead(talkieRoom.getHost().getHeadportraitId());
                room.setShowPhone(talkieRoom.getShowPhone());
            }
            // A joined room is type 1, stored or new: the GET sent beside the join stores it so
            // too, and a stored invite read here before that GET's save must not undo it.
            room.setType((byte) 1);
            String fsIp = talkieRoom.getIp();
            String fsTlsProt = talkieRoom.getFsTLSPort();
            String fsProt = talkieRoom.getPort();
            UserSession.setFsIp(fsIp);
            UserSession.setFsPort(fsProt);
            UserSession.setFsTlsPort(fsTlsProt);
            LogUtil.d("对讲FS JOIN: fsIp = " + fsIp + "\n fsTLSPort = " + fsTlsProt + "\n fsPort = " + fsProt);
            // The total attendee count becomes the member count, and the count of attendees in the
            // room becomes the online number.
            room.setMemberCount(talkieRoom.getAttendeeTotalNum());
            room.setOnlineNumber(talkieRoom.getInRoomNum());
            TalkieDao.saveOrUpdate(room);

            long mobile = user.getMobile();
            String into = MmsUtils.getString(R.string.into_talk_room);
            // A type 3 entry notice, keyed by the user's mobile as the pid.
            TalkieMsgDao.saveOrUpdate(new TalkieRoomMsgDto(roomId, into, mobile, user.getNickname(), 3));
            // Looked up and saved under TalkieDao's lock, as saveOrMergeMember does, so the member sync
            // that runs beside the join (syncMembers) can't save the user's row a second time.
            synchronized (TalkieDao.class) {
                TalkieMemberDto member = TalkieDao.getMember(roomId, mobile);
                if (member == null) {
                    member = new TalkieMemberDto();
                }
                member.setRoomId(roomId);
                member.setPhone(mobile);
                // intoTime is reset to the current time on each successful join, including when
                // the member row already exists.
                member.setIntoTime(System.currentTimeMillis());
                TalkieDao.saveOrUpdate(member);
            }
            // The room sent is the one just saved, carrying type 1 and the counts from the reply.
            EventSender.send(300004, room, false);
        } else if (ErrorCodes.ROOM_NOT_EXIST.equals(response.getResultCode())) {
            // The event carries the room id and the localized dismissal tip, in place of a toast.
            EventSender.send(300018, roomId, MmsUtils.getString(R.string.tip_room_dismiss));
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
