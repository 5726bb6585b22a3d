/*
 * Syncs the stored room list with the server's copy. A successful reply is converted to
 * ChatRoomDto objects and set against the rooms ChatRoomDao already holds. TaskExecutor computes
 * the difference, and the updates are then dispatched to the same ChatRoomListUpdater. Event
 * 200005 then carries notifyUi. Event 200048 is sent after every reply, whatever its outcome.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.diff.ChatRoomListUpdater;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.TaskExecutor;

import java.util.List;

import org.xutils.common.util.LogUtil;

final class RoomListCallback implements ProtoMessageHandler<VMessage.GetRoomListInfo> {
    /**
     * Fixed at construction and forwarded as-is with event 200005; it does not affect whether the
     * diff runs.
     */
    final boolean notifyUi;

    RoomListCallback(boolean notifyUi) {
        this.notifyUi = notifyUi;
    }

    @Override
    public void handleResponse(ResponseWrapper responseWrapper) {
        if (responseWrapper.isSuccess()) {
            final VMessage.GetRoomListInfo message = (VMessage.GetRoomListInfo) responseWrapper.getMessage();
            // A successful reply with no message skips both the sync and event 200005, but event
            // 200048 is still sent.
            if (message != null) {
                List<ChatRoomDto> newDtos = ChatRoomService.toChatRoomDtos(message.getRoomListList());//根据chatroom 的list提供 更新的list来源
                List<ChatRoomDto> dtos = ChatRoomDao.findAllOldRoom();
                ChatRoomListUpdater updater = new ChatRoomListUpdater(dtos, newDtos);
                // The updater serves as the input to the diff and also receives its updates, so
                // stored rooms end up matching newDtos.
                TaskExecutor.calculateDiff(updater).dispatchUpdatesTo(updater);
                EventSender.send(200005, notifyUi);
            }
        } else {
            LogUtil.e("Chat get all room fail caused by : " + ErrorCodes.getMessage(responseWrapper.getResultCode()));
        }
        // Sent on success, on an empty message and on failure alike, so listeners always get a
        // completion signal.
        EventSender.send(200048);
    }

    @Override
    public Class<VMessage.GetRoomListInfo> getMessageClass() {
        return VMessage.GetRoomListInfo.class;
    }
}
