/*
 * Posts event 400010 with the full response when the request succeeds. A failure is dropped and
 * posts no event.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

/**
 * 关注数据请求成功事件
 */
final class SuccessEventCallback extends Action {

    @Override
    public void onResult(JsonResponse data) {
        if (data.isSuccess()) {
            EventSender.send(400010, data);
        }
    }
}
