/*
 * Handles the app-token check reply: on code 8001 or 55555 it logs out locally through
 * syncAccountState, then sends event 500006.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

final class TokenErrorCallback extends Action {

    @Override
    public void onResult(JsonResponse response) {
        String code = response.getCode();
        if ("8001".equals(code) || "55555".equals(code)) {
            AccountApi.syncAccountState();
            EventSender.send(500006);
        }
    }

}
