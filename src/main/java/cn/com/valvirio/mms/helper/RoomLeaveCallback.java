/*
 * Handles a Room reply. On success it passes the returned room to ChatRoomService.onMembersRemoved
 * with false as the second argument; on failure it shows the ErrorCodes text for the result code
 * as a toast.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.ToastUtils;

final class RoomLeaveCallback implements ProtoMessageHandler<VMessage.Room> {
    @Override
    public void handleResponse(ResponseWrapper responseWrapper) {
        if (responseWrapper.isSuccess()) {
            final VMessage.Room message = (VMessage.Room) responseWrapper.getMessage();
            //roommembers
            ChatRoomService.onMembersRemoved(message, false);
        } else {
            ToastUtils.show(ErrorCodes.getMessage(responseWrapper.getResultCode()));
        }
    }

    @Override
    public Class<VMessage.Room> getMessageClass() {
        return VMessage.Room.class;
    }
}
