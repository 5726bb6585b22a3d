/*
 * Handles the protobuf reply to a room query and passes the decoded room to ChatRoomService so its
 * member count is synced; a null reply shows a server-error toast.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

final class RoomFetchCallback implements ProtoMessageHandler {
    
    RoomFetchCallback() {
    }

    @Override
    public void handleResponse(ResponseWrapper response) {
        // A null response is the only failure checked. A non-null response is passed on without
        // checking isSuccess.
        if (null == response) {
            ToastUtils.show(MmsUtils.getString(R.string.server_err));
        } else {
            ChatRoomService.onRoomMemberCountSynced((VMessage.Room) response.getMessage());
        }
    }

    @Override
    public Class<VMessage.Room> getMessageClass() {
        return VMessage.Room.class;
    }

}
