/*
 * Turns a room chat reply into a single success or failure. Success requires request code "0", a
 * non-null RoomChat and result SUCCESS. With flag -1 the outcome is also written through
 * ChatRoomService.updateMsgStatus for roomId. Event 200009 is sent on every path with the outcome,
 * flag and roomId, so listeners hear about failures too.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.EventSender;

final class RoomChatResultListener implements ProtoMessageHandler<VMessage.RoomChat> {
    /**
     * Only -1 causes a stored status update; other values only ride along in the event.
     */
    final int flag;
    final String roomId;

    RoomChatResultListener(int flag, String roomId) {
        this.flag = flag;
        this.roomId = roomId;
    }

    @Override
    public void handleResponse(ResponseWrapper responseWrapper) {
        String resultCode = String.valueOf(responseWrapper.getCode());
        // A non-"0" request code, null message or non-SUCCESS result all report false through event
        // 200009.
        if (!resultCode.equals("0")) {
            if (flag == -1) {
                ChatRoomService.updateMsgStatus(false, roomId);
            }
            EventSender.send(200009, false, flag, roomId);
            return;
        }
        VMessage.RoomChat message = (VMessage.RoomChat) responseWrapper.getMessage();
        if (message == null) {
            if (flag == -1) {
                ChatRoomService.updateMsgStatus(false, roomId);
            }
            EventSender.send(200009, false, flag, roomId);
            return;
        }
        if (message.getResult() != VMessage.Result.SUCCESS) {
            if (flag == -1) {
                ChatRoomService.updateMsgStatus(false, roomId);
            }
            EventSender.send(200009, false, flag, roomId);
            return;
        }
        // Reached only when all three checks pass, so the stored status becomes true only here.
        if (flag == -1) {
            ChatRoomService.updateMsgStatus(true, roomId);
        }
        EventSender.send(200009, true, flag, roomId);
    }

    @Override
    public Class<VMessage.RoomChat> getMessageClass() {
        return VMessage.RoomChat.class;
    }
}
