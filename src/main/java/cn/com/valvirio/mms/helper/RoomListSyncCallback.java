/*
 * Handles the talkie room list response. On success it syncs the received rooms and sends an event
 * only when syncRoomData returns true; on failure it sends a failure event and logs the error
 * code's message. Event 300024 is sent after either path.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.EventSender;

import com.google.protobuf.GeneratedMessage;

import org.xutils.common.util.LogUtil;

/**
 * 获取到对讲房间列表后的回调处理.
 */
final class RoomListSyncCallback implements ProtoMessageHandler {
    @Override
    public void handleResponse(ResponseWrapper response) {
        if (response.isSuccess()) {
            // A null message is passed on as a null room list, not skipped.
            VMessage.GetRoomListInfo roomListInfo = (VMessage.GetRoomListInfo) response.getMessage();
            if (TalkieRoomHelper.syncRoomData(roomListInfo == null ? null : roomListInfo.getRoomListList())) {
                EventSender.send(300001);
            }

        } else {
            EventSender.send(300007);
            LogUtil.e("sync talkie room list fail. msg = " + ErrorCodes.getMessage(response.getResultCode()));
        }

        EventSender.send(300024);
    }
    @Override
    public Class<? extends GeneratedMessage> getMessageClass() {
        return VMessage.GetRoomListInfo.class;
    }
}
