/*
 * Handles a Room reply by checking only that the wrapper exists. Any wrapper passes its message to
 * ChatRoomService.onRoomMemberNumUpdated; a null wrapper shows the server_err string as a toast.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

final class RoomErrorCallback implements ProtoMessageHandler<VMessage.Room> {
    @Override
    public void handleResponse(ResponseWrapper responseWrapper) {
        // isSuccess is not checked here, so a wrapper carrying a failure result still forwards its
        // message.
        if (responseWrapper != null) {
            final VMessage.Room message = (VMessage.Room) responseWrapper.getMessage();
            ChatRoomService.onRoomMemberNumUpdated(message);
        } else {
            ToastUtils.show(MmsUtils.getString(R.string.server_err, new Object[0]));
        }
    }

    @Override
    public Class<VMessage.Room> getMessageClass() {
        return VMessage.Room.class;
    }
}
