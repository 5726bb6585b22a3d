/*
 * Handles the reply to leaving a talkie room. A success, or a ROOM_NOT_EXIST result, counts as a
 * finished exit. The local room data is then deleted and messages are cleared or a leave notice is
 * added. The media call is stopped and unregistered, the call timer and floating button are
 * removed, and requestCode is posted as the event. Any other failure only shows an error toast.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.database.dao.TalkieMsgDao;
import cn.com.valvirio.mms.database.dto.TalkieRoomMsgDto;
import cn.com.valvirio.mms.database.dto.UserDto;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.service.TalkRoomTimeService;
import cn.com.valvirio.mms.sip.SafeTalkController;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.FloatButtonView;

import com.google.protobuf.GeneratedMessage;

import org.xutils.common.util.LogUtil;

final class ExitRoomCallback implements ProtoMessageHandler {
    final long roomId;
    final UserDto user;
    /**
     * Event id posted on success, chosen by the caller, for example 300020 from the confirm
     * dialogs.
     */
    final int requestCode;

    ExitRoomCallback(long roomId, UserDto user, int requestCode) {
        this.roomId = roomId;
        this.user = user;
        this.requestCode = requestCode;
    }

    @Override
    public void handleResponse(ResponseWrapper responseWrapper) {
        // A room that no longer exists on the server is treated as already left, so the local data
        // is cleaned up anyway.
        if (responseWrapper.isSuccess()
                || responseWrapper.parseResult() == VMessage.Result.ROOM_NOT_EXIST) {
            LogUtil.d("Exit talkie room success.");
            TalkieRoomHelper.deleteRoomData(roomId);
            // The message is read from the wrapper even in the ROOM_NOT_EXIST case.
            VMessage.Room room = (VMessage.Room) responseWrapper.getMessage();
            // If the reply's pid is the current user's mobile, all of the room's messages are
            // deleted. Otherwise a type-4 leave notice with the user's mobile and nickname is
            // saved.
            if (room.getPid() == UserSession.getMobile()) {
                TalkieMsgDao.delAllMsgByRoom(roomId);
            } else {
                String msg = MmsUtils.getString(R.string.out_talk_room);
                TalkieMsgDao.saveOrUpdate(new TalkieRoomMsgDto(roomId, msg, user.getMobile(), user.getNickname(), 4));
            }
            //用户退出房间时，发送关闭媒体事件与注销事件
            SafeTalkController.getInstance().sendStopCall();
            SafeTalkController.getInstance().sendUnregister();

            //结束通话计时
            TalkRoomTimeService.stopTalkRoomService();
            FloatButtonView.getInstance().removeFloatView();
            EventSender.send(requestCode);
        } else {
            ToastUtils.show(ErrorCodes.getMessage(responseWrapper.getResultCode()));
        }
    }

    @Override
    public Class<? extends GeneratedMessage> getMessageClass() {
        return VMessage.Room.class;
    }
}
