/*
 * Handles a room user-info reply. If the room is stored locally, its total and online member
 * counts are updated, and the attendee list is passed to TalkieRoomHelper.syncRoomMembersAsync. A
 * failure is only logged.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.entity.VMessage;

import com.google.protobuf.GeneratedMessage;

import org.xutils.common.util.LogUtil;

final class RoomUserInfoCallback implements ProtoMessageHandler {
    /**
     * Room whose stored row receives the counts.
     */
    final long roomId;

    RoomUserInfoCallback(long roomId) {
        this.roomId = roomId;
    }

    @Override
    public void handleResponse(ResponseWrapper responseWrapper) {
        if (responseWrapper.isSuccess()) {
            // The reply is cast to RoomUserInfoResponse, which matches getMessageClass below.
            VMessage.RoomUserInfoResponse roomUserInfoResponse = (VMessage.RoomUserInfoResponse) responseWrapper.getMessage();
            TalkieRoomDto talkieRoomDto = TalkieDao.getRoom(roomId);
            // For a room not stored locally, both the counts and the member sync are skipped.
            if (null != talkieRoomDto) {
                talkieRoomDto.setMemberCount(roomUserInfoResponse.getRoomTotalNum());
                talkieRoomDto.setOnlineNumber(roomUserInfoResponse.getRoomTotalOnlineNum());
                // The counts are saved before the member sync starts, so it gets the updated room
                // object.
                TalkieDao.saveOrUpdate(talkieRoomDto);
                TalkieRoomHelper.syncRoomMembersAsync(talkieRoomDto, roomUserInfoResponse.getAttendeesList());
            }
        } else {
            LogUtil.e("sync talkie room user info fail. msg = " + ErrorCodes.getMessage(responseWrapper.getResultCode()));
        }
    }

    @Override
    public Class<? extends GeneratedMessage> getMessageClass() {
        // Unlike the other room handlers, this request's reply is not a VMessage.Room.
        return VMessage.RoomUserInfoResponse.class;
    }
}
