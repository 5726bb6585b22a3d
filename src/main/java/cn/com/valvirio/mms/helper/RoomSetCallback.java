/*
 * Handles a Room reply. On success it passes the returned room and the constructor's enabled value
 * to ChatRoomService.onMembersAdded; on failure it shows the ErrorCodes text for the result code
 * as a toast.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.ToastUtils;

final class RoomSetCallback implements ProtoMessageHandler<VMessage.Room> {
    /**
     * Fixed at construction and forwarded unchanged; the reply itself never changes it.
     */
    final boolean enabled;

    RoomSetCallback(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void handleResponse(ResponseWrapper responseWrapper) {
        if (responseWrapper.isSuccess()) {
            final VMessage.Room message = (VMessage.Room) responseWrapper.getMessage();
            //roommembers
            ChatRoomService.onMembersAdded(message, enabled);
        } else {
            ToastUtils.show(ErrorCodes.getMessage(responseWrapper.getResultCode()));
        }
    }

    @Override
    public Class<VMessage.Room> getMessageClass() {
        return VMessage.Room.class;
    }
}
