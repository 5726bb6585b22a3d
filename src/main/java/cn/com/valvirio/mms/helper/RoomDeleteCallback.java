/*
 * Handles the server's protobuf reply to leaving or deleting a chat room. On success, the room in
 * the reply goes to ChatRoomService.onMemberLeft. If the room no longer exists on the server, the
 * room and all its messages are deleted locally. Any other result code shows its mapped error
 * message as a toast.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.ToastUtils;

final class RoomDeleteCallback implements ProtoMessageHandler {

	RoomDeleteCallback() {
	}

	@Override
	public void handleResponse(ResponseWrapper response) {
		if (response.isSuccess()) {
			ChatRoomService.onMemberLeft((VMessage.Room) response.getMessage());
		} else if (ErrorCodes.ROOM_NOT_EXIST.equals(response
				.getResultCode())) {
			// The room is taken from the reply message, so a missing room is also purged locally
			// and event 200022 is broadcast with its id.
			VMessage.Room room = (VMessage.Room) response.getMessage();
			ChatRoomDao.deleteRoomByID(room.getRoomId());
			ChatMsgDao.delAllMsgByRoom(room.getRoomId());
			EventSender.send(200022, room.getRoomId());
		} else {
			ToastUtils.show(ErrorCodes.getMessage(response.getResultCode()));
		}
	}

	@Override
	public Class<VMessage.Room> getMessageClass() {
		// Tells the protobuf dispatcher to decode the reply as VMessage.Room, which the casts
		// above rely on.
		return VMessage.Room.class;
	}

}
