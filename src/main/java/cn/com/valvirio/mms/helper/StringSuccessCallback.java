/*
 * Posts 400102 with the stored string only when the request succeeds. A failed request posts no
 * event at all, so listeners see failure only as the event never arriving.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

final class StringSuccessCallback extends Action {

    final String param;

    StringSuccessCallback(String param) {
        this.param = param;
    }

    @Override
    public void onResult(JsonResponse data) {
        if (data.isSuccess()) {
            EventSender.send(400102, param);
        }
    }
}
