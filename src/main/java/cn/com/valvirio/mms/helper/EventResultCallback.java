/*
 * Posts event 400030 with the whole response on success and 400031 with it on failure, and leaves
 * all parsing to the listeners.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

final class EventResultCallback extends Action {

    @Override
    public void onResult(JsonResponse data) {
        if (data.isSuccess()) {
            EventSender.send(400030, data);
        } else {
            EventSender.send(400031, data);
        }
    }
}
