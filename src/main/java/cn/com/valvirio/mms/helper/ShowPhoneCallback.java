/*
 * Handles the reply to changing a room's phone-number visibility. The loading dialog is closed
 * first. On success the requested flag is stored if the room row exists; on failure an error toast
 * is shown. Event 300011 is then posted with the success flag in both cases.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.dialog.LoadingDialog;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.ToastUtils;

import com.google.protobuf.GeneratedMessage;

final class ShowPhoneCallback implements ProtoMessageHandler {
    /**
     * Dismissed without a null check, so callers must pass a real dialog.
     */
    final LoadingDialog dialog;
    final long roomId;
    /**
     * The requested setting; the reply body is not read, so this value is what gets stored.
     */
    final boolean showPhone;

    ShowPhoneCallback(LoadingDialog dialog, long roomId, boolean showPhone) {
        this.dialog = dialog;
        this.roomId = roomId;
        this.showPhone = showPhone;
    }

    @Override
    public void handleResponse(ResponseWrapper responseWrapper) {
        dialog.dismiss();
        if (responseWrapper.isSuccess()) {
            TalkieRoomDto talkieRoomDto = TalkieDao.getRoom(roomId);
            // If the room is not stored, nothing is saved, but the event still reports success.
            if (talkieRoomDto != null) {
                talkieRoomDto.setShowPhone(showPhone);
                TalkieDao.updateRoom(talkieRoomDto);
            }
        } else {
            ToastUtils.show(ErrorCodes.getMessage(responseWrapper.getResultCode()));
        }
        // Listeners get only whether the change succeeded; on false they can keep the old setting
        // shown.
        EventSender.send(300011, responseWrapper.isSuccess());
    }

    @Override
    public Class<? extends GeneratedMessage> getMessageClass() {
        return VMessage.Room.class;
    }
}
