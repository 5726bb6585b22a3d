/*
 * Reports only the outcome: event 400109 on success and 400110 on failure. Neither carries a
 * payload, so nothing from the response reaches listeners.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

/**
 * 仅成功失败
 */

final class ResultCodeOnlyCallback extends Action{

    @Override
    public void onResult(JsonResponse data) {
        if (data.isSuccess()){
            EventSender.send(400109);
        }else {
            EventSender.send(400110);
        }
    }
}
