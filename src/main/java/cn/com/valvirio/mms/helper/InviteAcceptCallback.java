/*
 * Handles the reply to accepting an invite or to joining by room number, chosen by fromInvite. On
 * success it stores the new counts and marks the room type 1. It then either enters the room with
 * code 11 (invite) or posts event 300006 (join). ATTENDEE_EXIST_ROOM follows the same path but
 * skips the database update. ROOM_NOT_EXIST gives a toast for invites or event 300021 with the
 * room id for joins. Other errors show a toast.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.dialog.LoadingDialog;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import com.google.protobuf.GeneratedMessage;

import org.xutils.common.util.LogUtil;

/**
 * 接受邀请回调或加入房间回调（通过房间号加入）
 */
final class InviteAcceptCallback implements ProtoMessageHandler {
    /**
     * Optional progress dialog; it may be null.
     */
    final LoadingDialog dialog;
    final TalkieRoomDto room;
    /**
     * True when accepting an invite, false when joining by room number.
     */
    final boolean fromInvite;

    InviteAcceptCallback(LoadingDialog dialog, TalkieRoomDto room, boolean fromInvite) {
        this.dialog = dialog;
        this.room = room;
        this.fromInvite = fromInvite;
    }

    @Override
    public void handleResponse(ResponseWrapper responseWrapper) {
        // The dialog is closed before any result handling, on every outcome.
        if (dialog != null) {
            dialog.dismiss();
        }

        if (responseWrapper.isSuccess()) {
            VMessage.Room roomInfo = (VMessage.Room) responseWrapper.getMessage();
            room.setOnlineNumber(roomInfo.getInRoomNum());
            room.setMemberCount(roomInfo.getAttendeeTotalNum());
            // Uses the device clock here, not a server time from the reply.
            room.setUpdateTime(System.currentTimeMillis());
            // Type 1 is the same value RoomInfoCallback stores for synced rooms.
            room.setType((byte) 1);
            TalkieDao.updateRoom(room);
            if (fromInvite) {
                TalkieRoomHelper.enterRoom(room, 11);
            } else {
                EventSender.send(300006, room);
            }
        } else {
            // The raw result code string, compared against the ErrorCodes constants below.
            String msg = responseWrapper.getResultCode();
            if (ErrorCodes.ROOM_NOT_EXIST.equals(msg)) {
                if (fromInvite) {
                    ToastUtils.show(MmsUtils.getString(R.string.talkie_room_not_exist));
                } else {
                    EventSender.send(300021, room.getRoomId());
                }

            } else if (ErrorCodes.ATTENDEE_EXIST_ROOM.equals(msg)) {
                // The user is already in the room, so it is entered as if the join had succeeded,
                // but the counts and type are not updated.
                if (fromInvite) {
                    TalkieRoomHelper.enterRoom(room, 11);
                } else {
                    EventSender.send(300006, room);
                }
            } else {
                ToastUtils.show(ErrorCodes.getMessage(responseWrapper.getResultCode()));
            }
            // Every failure is logged, including the two handled as special cases.
            LogUtil.i("accept invite fail : msg is " + responseWrapper.getResultCode());
        }
    }

    @Override
    public Class<? extends GeneratedMessage> getMessageClass() {
        return VMessage.Room.class;
    }
}
