/*
 * Handles the reply to a show-phone change. On success the returned room goes to
 * ChatRoomService.onShowPhoneChanged. On failure event 210000 is sent with Op.SET_SHOW_PHONE, and
 * then a toast shows the ErrorCodes text for the result code.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.ToastUtils;

final class RoomShowPhoneCallback implements ProtoMessageHandler<VMessage.Room> {
    @Override
    public void handleResponse(ResponseWrapper responseWrapper) {
        if (responseWrapper.isSuccess()) {
            final VMessage.Room message = (VMessage.Room) responseWrapper.getMessage();
            ChatRoomService.onShowPhoneChanged(message);
        } else {
            // Sent before the toast, so listeners learn which operation failed even though no room
            // data comes back.
            EventSender.send(210000, VMessage.Op.SET_SHOW_PHONE);
            ToastUtils.show(ErrorCodes.getMessage(responseWrapper.getResultCode()));
        }
    }

    @Override
    public Class<VMessage.Room> getMessageClass() {
        return VMessage.Room.class;
    }
}
