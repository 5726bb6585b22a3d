/*
 * Passes the full response on: event 400004 when it succeeds, 400005 when it fails. Nothing is
 * parsed here.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

final class ForwardResultCallback extends Action {

    @Override
    public void onResult(JsonResponse data) {
        if (data.isSuccess()) {
            EventSender.send(400004, data);
        } else {
            EventSender.send(400005, data);
        }
    }
}
