/*
 * When the request succeeds, echoes the stored string to listeners as event 400037. On failure it
 * posts 400038, which carries no data.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

final class StringParamRetryCallback extends Action {

    final String param;

    StringParamRetryCallback(String param) {
        this.param = param;
    }

    @Override
    public void onResult(JsonResponse data) {
        if (data.isSuccess()) {
            EventSender.send(400037, param);
        } else {
            EventSender.send(400038);
        }
    }
}
