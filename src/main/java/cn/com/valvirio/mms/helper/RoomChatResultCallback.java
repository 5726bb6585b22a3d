/*
 * Handles the reply to a room chat request by reducing it to one outcome. Success needs request
 * code "0", a non-null RoomChat and result SUCCESS; anything else is failure. When flag is -1, the
 * outcome is also stored through ChatRoomService.updateMsgStatus for roomId. Every path, success
 * or failure, ends by sending event 200009 with the outcome, flag and roomId.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.common.util.LogUtil;

final class RoomChatResultCallback implements ProtoMessageHandler<VMessage.RoomChat> {
    /**
     * Only -1 triggers the stored status update; any other value is just carried along in event
     * 200009.
     */
    final int flag;
    final String roomId;

    RoomChatResultCallback(int flag, String roomId) {
        this.flag = flag;
        this.roomId = roomId;
    }

    @Override
    public void handleResponse(ResponseWrapper responseWrapper) {
        // Logged before any check, so every reply leaves a trace of which flag it carried.
        LogUtil.d("result flag txt = " + flag);
        String resultCode = String.valueOf(responseWrapper.getCode());
        // The request code compares as a string and only "0" passes; a null message or a non-SUCCESS
        // result below fails the same way.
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
        // Reached only after all three checks pass.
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
