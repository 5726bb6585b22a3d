/*
 * On success posts 400047 with the string given at construction, handing the request's own input
 * back to listeners. On failure posts 400070 without it.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

final class StringAnswerCallback extends Action {

    final String param;

    StringAnswerCallback(String param) {
        this.param = param;
    }

    @Override
    public void onResult(JsonResponse data) {
        if (data.isSuccess()) {
            EventSender.send(400047, param);
        } else {
            EventSender.send(400070);
        }
    }
}
