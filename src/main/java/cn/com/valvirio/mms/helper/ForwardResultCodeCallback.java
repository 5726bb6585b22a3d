/*
 * Posts the full response as event 400045 on success or as 400078 on failure. Listeners read any
 * fields they need themselves.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

final class ForwardResultCodeCallback extends Action {

    @Override
    public void onResult(JsonResponse data) {
        if (data.isSuccess()) {
            EventSender.send(400045, data);
        } else {
            EventSender.send(400078, data);
        }
    }
}
