/*
 * On success posts event 400057 with the tag and value given at construction, so listeners learn
 * which binding succeeded; on failure posts 400083 with no payload.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

final class BindValueCallback extends Action {

    final String tag;
    final String value;

    BindValueCallback(String tag, String value) {
        this.tag = tag;
        this.value = value;
    }

    @Override
    public void onResult(JsonResponse data) {
        if (data.isSuccess()) {
            EventSender.send(400057, tag, value);
        } else {
            EventSender.send(400083);
        }
    }
}
