/*
 * Posts 400059 with the response on success. On failure it posts 400060 with no payload, so
 * listeners cannot read that response's code.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

/**
 * 关注数据请求成功失败以及ResultCode
 */
final class ResultCodeCallback extends Action {

    @Override
    public void onResult(JsonResponse data) {
        if (data.isSuccess()) {
            EventSender.send(400059, data);
        } else {
            EventSender.send(400060);
        }
    }
}
