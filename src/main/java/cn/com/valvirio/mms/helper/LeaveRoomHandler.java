/*
 * Handles the reply to leaving a room. On success, the stored room's counts are updated from the
 * reply and a type 4 leave message is saved for the user. A missing room deletes its local data,
 * and other failures are shown as a toast. Event 300001 is posted after every outcome.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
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

final class LeaveRoomHandler implements ProtoMessageHandler {
    final long roomId;
    /**
     * user supplies the mobile and nickname written into the leave message.
     */
    final UserDto user;

    LeaveRoomHandler(long roomId, UserDto user) {
        this.roomId = roomId;
        this.user = user;
    }

    @Override
    public void handleResponse(ResponseWrapper response) {
        if (response.isSuccess()) {
            VMessage.Room talkieRoom = (VMessage.Room) response.getMessage();
            TalkieRoomDto room = TalkieDao.getRoom(roomId);
            // A room that isn't stored locally is not recreated; the leave message is still saved
            // for it.
            if (room != null) {
                room.setOnlineNumber(talkieRoom.getInRoomNum());
                room.setMemberCount(talkieRoom.getAttendeeTotalNum());
                TalkieDao.update(room);
            }
            String out = MmsUtils.getString(R.string.out_talk_room);
            TalkieMsgDao.saveOrUpdate(new TalkieRoomMsgDto(roomId, out, user.getMobile(), user.getNickname(), 4));
            LogUtil.d("Leave talkie room success.");
        } else if (ErrorCodes.ROOM_NOT_EXIST.equals(response.getResultCode())) {
            // If the server has no such room, the local copy is removed rather than updated.
            TalkieRoomHelper.deleteRoomData(roomId);
            LogUtil.w("Room not exist. delete room data.");
        } else {
            String errMsg = ErrorCodes.getMessage(response.getResultCode());
            ToastUtils.show(errMsg);
        }
        // This sits outside the branches, so it goes out on success, on a missing room and on an
        // error alike.
        EventSender.send(300001);
    }

    @Override
    public Class<? extends GeneratedMessage> getMessageClass() {
        return VMessage.Room.class;
    }
}
