/*
 * Posts event 400035 with the stored string when the request succeeds, so listeners get back the
 * value they sent. A failure posts 400036 without a payload.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

final class StringParamCallback extends Action {

    final String param;

    StringParamCallback(String param) {
        this.param = param;
    }

    @Override
    public void onResult(JsonResponse data) {
        if (data.isSuccess()) {
            EventSender.send(400035, param);
        } else {
            EventSender.send(400036);
        }
    }
}
