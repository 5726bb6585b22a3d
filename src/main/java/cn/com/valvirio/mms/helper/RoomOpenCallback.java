/*
 * Handles a Room reply. On success the returned room goes to ChatRoomService.onRoomInfoUpdated; on
 * failure a toast shows the ErrorCodes text for the result code.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.ToastUtils;

final class RoomOpenCallback implements ProtoMessageHandler<VMessage.Room> {
    @Override
    public void handleResponse(ResponseWrapper responseWrapper) {
        if (responseWrapper.isSuccess()) {
            // The cast relies on the reply carrying the Room type that getMessageClass declares.
            final VMessage.Room message = (VMessage.Room) responseWrapper.getMessage();
            ChatRoomService.onRoomInfoUpdated(message);
        } else {
            ToastUtils.show(ErrorCodes.getMessage(responseWrapper.getResultCode()));
        }
    }

    @Override
    public Class<VMessage.Room> getMessageClass() {
        return VMessage.Room.class;
    }
}
