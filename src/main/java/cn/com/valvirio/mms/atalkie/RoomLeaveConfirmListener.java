/*
 * On confirming leave, stops the current call and sends an unregister through SafeTalkController.
 * It then leaves the room through TalkieRoomHelper and lets the room screen finish itself;
 * cancelling keeps the user in the room.
 */
package cn.com.valvirio.mms.atalkie;

import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;
import cn.com.valvirio.mms.sip.SafeTalkController;

import org.xutils.common.util.LogUtil;

class RoomLeaveConfirmListener implements ConfirmDialog.ConfirmListener {
    final TalkieRoomActivity roomActivity;

    RoomLeaveConfirmListener(TalkieRoomActivity roomActivity) {
        this.roomActivity = roomActivity;
    }

    @Override
    public void onSure() {
        LogUtil.w("对讲 = "+"用户离开房间了额");
        SafeTalkController.getInstance().sendStopCall();
        SafeTalkController.getInstance().sendUnregister();

        TalkieRoomHelper.leaveRoom(roomActivity.roomInfo.getRoomId());
        roomActivity.onFinishRoom();
    }

    @Override
    public void onCancel() {
    }
}
