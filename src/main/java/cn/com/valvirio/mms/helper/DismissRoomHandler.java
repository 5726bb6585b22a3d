/*
 * Handles the server's reply to a request to dismiss one talkie room. On success it removes the
 * local room data, posts eventId, stops and unregisters the voice call, stops the talk timer and
 * removes the floating button. A not-host or missing-room reply only removes local data, and any
 * other result is shown as a toast.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.service.TalkRoomTimeService;
import cn.com.valvirio.mms.sip.SafeTalkController;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.FloatButtonView;

import com.google.protobuf.GeneratedMessage;

import org.xutils.common.util.LogUtil;

final class DismissRoomHandler implements ProtoMessageHandler {
    /**
     * roomId selects the local data to remove; eventId is posted only when the dismiss succeeds.
     */
    final long roomId;
    final int eventId;

    DismissRoomHandler(long roomId, int eventId) {
        this.roomId = roomId;
        this.eventId = eventId;
    }

    @Override
    public void handleResponse(ResponseWrapper response) {
        if (response.isSuccess()) {
            LogUtil.d("Talkie room dismiss success.");
            TalkieRoomHelper.deleteRoomData(roomId);
            EventSender.send(eventId);
            SafeTalkController.getInstance().sendStopCall();
            SafeTalkController.getInstance().sendUnregister();
            //停止对讲计时
            TalkRoomTimeService.stopTalkRoomService();
            FloatButtonView.getInstance().removeFloatView();

        } else if (response.parseResult() == VMessage.Result.NOT_HOST || response.parseResult() == VMessage.Result.ROOM_NOT_EXIST) {
            LogUtil.d("Talkie room dismiss fail caused by not host.");
            TalkieRoomHelper.deleteRoomData(roomId);
        } else {

            // Any other result code is turned into a readable message through ErrorCodes, then
            // shown and logged as an error; local data is kept.
            String errMsg = ErrorCodes.getMessage(response.getResultCode());
            ToastUtils.show(errMsg);
            LogUtil.e(errMsg);
        }
    }

    @Override
    public Class<? extends GeneratedMessage> getMessageClass() {
        // The reply is declared as a VMessage.Room, although this handler never reads its body.
        return VMessage.Room.class;
    }
}
