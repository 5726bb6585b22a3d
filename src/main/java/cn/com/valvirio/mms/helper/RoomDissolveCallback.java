/*
 * Handles a Room reply. On success it hands the returned room to ChatRoomService.onRoomDissolved;
 * on failure it only writes an error log with the ErrorCodes text.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.entity.VMessage;

import org.xutils.common.util.LogUtil;

final class RoomDissolveCallback implements ProtoMessageHandler<VMessage.Room> {
    @Override
    public void handleResponse(ResponseWrapper responseWrapper) {
        if (responseWrapper.isSuccess()) {
            final VMessage.Room message = (VMessage.Room) responseWrapper.getMessage();
            ChatRoomService.onRoomDissolved(message);
        } else {
            // Failure is only logged, with no toast, so the user is not told that the room was not
            // dissolved.
            LogUtil.e("Chat dissolve room fail : " + ErrorCodes.getMessage(responseWrapper.getResultCode()));
        }
    }

    @Override
    public Class<VMessage.Room> getMessageClass() {
        return VMessage.Room.class;
    }
}
