/*
 * On success posts 400053 with the string given at construction. On failure it posts 400054 with
 * the message that ErrorCodes returns for the response's code, so listeners receive text instead
 * of the raw code.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.config.ErrorCodes;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

/**
 * 关注文字提交
 */
final class TextResultCallback extends Action {

    final String param;

    TextResultCallback(String param) {
        this.param = param;
    }

    @Override
    public void onResult(JsonResponse data) {
        if (data.isSuccess()) {
            EventSender.send(400053, param);
        } else {
            EventSender.send(400054, ErrorCodes.getMessage(data.getCode()));
        }
    }
}
