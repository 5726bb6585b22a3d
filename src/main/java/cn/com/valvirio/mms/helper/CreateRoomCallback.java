/*
 * Completes a room creation once the server replies. The room was first stored locally under a
 * temporary id. On success the held TalkieRoomDto is filled with the server's values, a creation
 * notice is saved, and the media server address is kept in UserSession. The local room and its
 * member rows are then moved to the server id and event 300002 is posted. On failure only an error
 * toast is shown.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dao.TalkieMsgDao;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomMsgDto;
import cn.com.valvirio.mms.database.dto.UserDto;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import com.google.protobuf.GeneratedMessage;

import org.xutils.common.util.LogUtil;

final class CreateRoomCallback implements ProtoMessageHandler {
    /**
     * Room object saved locally before the request; it is changed in place with the server data.
     */
    final TalkieRoomDto room;
    /**
     * Creator whose mobile and nickname are written into the creation notice.
     */
    final UserDto user;

    CreateRoomCallback(TalkieRoomDto room, UserDto user) {
        this.room = room;
        this.user = user;
    }

    @Override
    public void handleResponse(ResponseWrapper responseWrapper) {
        if (responseWrapper.isSuccess()) {
            VMessage.Room roomInfo = (VMessage.Room) responseWrapper.getMessage();
            // The local id must be read before setRoomId overwrites it, because the mapping and
            // both DAO updates below look rows up by the old id.
            long localRoomId = room.getRoomId();
            room.setRoomId(roomInfo.getRoomId());
            room.setShowPhone(roomInfo.getShowPhone());
            room.setUpdateTime(roomInfo.getUtcTime());
            room.setRoomName(roomInfo.getRoomName());
            room.setMemberCount(roomInfo.getAttendeeTotalNum());
            room.setOnlineNumber(roomInfo.getInRoomNum());
            String noticeText = MmsUtils.getString(R.string.create_talk_room);
            // Stored as message type 1 under the server room id, not the local one.
            TalkieMsgDao.saveOrUpdate(new TalkieRoomMsgDto(roomInfo.getRoomId(), noticeText, user.getMobile(), user.getNickname(), 1));

            String fsIp = roomInfo.getIp();
            String fsTlsPort = roomInfo.getFsTLSPort();
            String fsPort = roomInfo.getPort();
            // The address and both ports are kept in the session so later media setup can reach
            // the server named in this reply.
            UserSession.setFsIp(fsIp);
            UserSession.setFsPort(fsPort);
            UserSession.setFsTlsPort(fsTlsPort);
            LogUtil.d("对讲FS CREATE: fsIp = " + fsIp + "\n fsTLSPort = " + fsTlsPort
                    + "\n fsPort = " + fsPort);

            //先保存本地id与服务器id的对应关系
            ConfigDao.save(String.valueOf(localRoomId), roomInfo.getRoomId());
            // Finds the row by the old local id and writes the room, which now carries the server
            // id. The member rows are then moved from the local id to the server id.
            TalkieDao.updateRoom(localRoomId, room);
            TalkieDao.updateMemberRoomId(localRoomId, roomInfo.getRoomId());

            // Posted only after every database change above has been made.
            EventSender.send(300002);
        } else {
            ToastUtils.show(ErrorCodes.getMessage(responseWrapper.getResultCode()));
        }
    }

    @Override
    public Class<? extends GeneratedMessage> getMessageClass() {
        return VMessage.Room.class;
    }
}
