/*
 * Handles the reply to inviting members into a room. On success, each attendee listed in the
 * returned Room gets a type 2 "joined" message, the messages are saved as one batch, and eventId
 * is posted. A missing-room result triggers a room list sync, and other failures are shown as a
 * toast.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.database.dao.TalkieMsgDao;
import cn.com.valvirio.mms.database.dto.TalkieRoomMsgDto;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import com.google.protobuf.GeneratedMessage;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

final class InviteMembersHandler implements ProtoMessageHandler {
    final long roomId;
    final int eventId;

    InviteMembersHandler(long roomId, int eventId) {
        this.roomId = roomId;
        this.eventId = eventId;
    }

    @Override
    public void handleResponse(ResponseWrapper response) {
        // The result code is logged before branching, so failures are recorded too.
        LogUtil.d("VtalkReceiver inviteMembers = " + response.getResultCode());
        if (response.isSuccess()) {
            VMessage.Room talkieRoom = (VMessage.Room) response.getMessage();
            List<TalkieRoomMsgDto> messages = new ArrayList<>();
            String invite = MmsUtils.getString(R.string.join_talk_room);
            // Each message takes its pid and name from the reply's attendee, not from the caller's
            // invite list. An empty attendee list still passes an empty batch to saveOrUpdate and
            // still posts the event.
            for (VMessage.Attendee member : talkieRoom.getAttendeesList()) {
                messages.add(new TalkieRoomMsgDto(roomId, invite, member.getPid(), member.getName(), 2));
            }
            TalkieMsgDao.saveOrUpdate(messages);
            EventSender.send(eventId);
        } else if ("ROOM_NOT_EXIST".equals(response.getResultCode())) {
            // 房间不存在
            TalkieRoomHelper.syncRoomList();
        } else {
            // Every other code, including any result that isn't matched by the literal
            // "ROOM_NOT_EXIST" text, is shown as a toast; nothing local changes.
            String errMsg = ErrorCodes.getMessage(response.getResultCode());
            ToastUtils.show(errMsg);
        }
    }

    @Override
    public Class<? extends GeneratedMessage> getMessageClass() {
        return VMessage.Room.class;
    }
}
