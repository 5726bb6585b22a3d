/*
 * Posts event 400058, with no payload, only when the request succeeds. A failure posts nothing at
 * all.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

/**
 * 仅关注数据请求成功
 */
final class SuccessOnlyCallback extends Action {

    @Override
    public void onResult(JsonResponse data) {
        if (data.isSuccess()) {
            EventSender.send(400058);
        }
    }
}
