/*
 * Handles a Room reply. On success it passes the returned room to
 * ChatRoomService.onRoomNameChanged; on failure it shows a toast with the text ErrorCodes gives
 * for the result code.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.ToastUtils;

final class RoomCloseCallback implements ProtoMessageHandler<VMessage.Room> {
    @Override
    public void handleResponse(ResponseWrapper responseWrapper) {
        if (responseWrapper.isSuccess()) {
            // The cast relies on the reply carrying the Room type that getMessageClass declares.
            final VMessage.Room message = (VMessage.Room) responseWrapper.getMessage();
            ChatRoomService.onRoomNameChanged(message);
        } else {
            ToastUtils.show(ErrorCodes.getMessage(responseWrapper.getResultCode()));
        }
    }

    @Override
    public Class<VMessage.Room> getMessageClass() {
        return VMessage.Room.class;
    }
}
