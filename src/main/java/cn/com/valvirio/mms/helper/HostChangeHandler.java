/*
 * Applies the server's reply to a host-change request. On success, the new host's pid, name and
 * head id and the room time are read from the returned Room and written to the local room record,
 * and events 300015 and 300001 are posted. If the request came from the lock screen, the user then
 * exits the room. A failure is shown as a toast.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.ToastUtils;

import com.google.protobuf.GeneratedMessage;

import org.xutils.common.util.LogUtil;

final class HostChangeHandler implements ProtoMessageHandler {
    final long roomId;
    /**
     * When true, a successful host change is followed by leaving the room with event 300055.
     */
    final boolean fromLockScreen;

    HostChangeHandler(long roomId, boolean fromLockScreen) {
        this.roomId = roomId;
        this.fromLockScreen = fromLockScreen;
    }

    @Override
    public void handleResponse(ResponseWrapper response) {
        if (response.isSuccess()) {
            VMessage.Room talkieRoom = (VMessage.Room) response.getMessage();
            long hostPid = talkieRoom.getHost().getPid();
            String hostName = talkieRoom.getHost().getName();
            String hostHead = talkieRoom.getHost().getHeadportraitId();
            long logTimeUtc = talkieRoom.getUtcTime();

            // The record is updated before the events go out, so listeners read the new host.
            TalkieDao.changeHost(roomId, hostPid, hostName, hostHead, logTimeUtc);// 更改房主
            EventSender.send(300015);
            EventSender.send(300001);
            if (fromLockScreen) {
                LogUtil.i("-- 来自锁屏呼叫 = ");
                // This runs only after the local host record already names the new host.
                TalkieRoomHelper.exitRoom(roomId, 300055);
            }
        } else {

            String errMsg = ErrorCodes.getMessage(response.getResultCode());
            ToastUtils.show(errMsg);
        }
    }

    @Override
    public Class<? extends GeneratedMessage> getMessageClass() {
        return VMessage.Room.class;
    }
}
