/*
 * Handles the reply to a call-start request for one room. On success it shows a toast; on failure
 * it removes the cached call-time entry for that room and shows the error text. In both cases it
 * then posts event 300059 with the whole wrapper, so listeners must check isSuccess themselves.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.ProtoMessageHandler;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import com.google.protobuf.GeneratedMessage;

final class CallStartEventCallback implements ProtoMessageHandler {
    /**
     * Room id that forms the cache key; for room 42 the key is "talkie_call_time42".
     */
    final long roomId;

    CallStartEventCallback(long roomId) {
        this.roomId = roomId;
    }

    @Override
    public void handleResponse(ResponseWrapper responseWrapper) {
        if (responseWrapper.isSuccess()) {
            ToastUtils.show(MmsUtils.getString(R.string.tip_call_success));
        } else {
            //请求失败后删除本地缓存的数据
            ConfigDao.delete("talkie_call_time" + roomId);
            ToastUtils.show(ErrorCodes.getMessage(responseWrapper.getResultCode()));
        }
        // Sent on both outcomes, after the toast and any cache deletion.
        EventSender.send(300059, responseWrapper);
    }

    @Override
    public Class<? extends GeneratedMessage> getMessageClass() {
        return VMessage.Room.class;
    }
}
