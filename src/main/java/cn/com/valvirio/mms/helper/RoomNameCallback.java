/*
 * Applies a successful room rename locally. The new name is written into the stored room if a row
 * exists, and event 300010 is posted with the name. A failure shows the error text as a toast.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.ToastUtils;

import com.google.protobuf.GeneratedMessage;

final class RoomNameCallback implements ProtoMessageHandler {
    final long roomId;
    /**
     * The name the rename request asked for; the reply body is not read, so this is what gets
     * saved.
     */
    final String roomName;

    RoomNameCallback(long roomId, String roomName) {
        this.roomId = roomId;
        this.roomName = roomName;
    }

    @Override
    public void handleResponse(ResponseWrapper responseWrapper) {
        if (responseWrapper.isSuccess()) {
            TalkieRoomDto talkieRoomDto = TalkieDao.getRoom(roomId);
            // If the room is not stored, nothing is written, but the event below still fires.
            if (talkieRoomDto != null) {
                talkieRoomDto.setRoomName(roomName);
                TalkieDao.updateRoom(talkieRoomDto);
            }
            // Posted on every success, with the requested name.
            EventSender.send(300010, roomName);
        } else {
            ToastUtils.show(ErrorCodes.getMessage(responseWrapper.getResultCode()));
        }
    }

    @Override
    public Class<? extends GeneratedMessage> getMessageClass() {
        return VMessage.Room.class;
    }
}
