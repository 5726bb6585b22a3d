/*
 * Forwards every login response it receives to other parts of the app as event code 9008, without
 * inspecting it.
 */
package cn.com.valvirio.mms.amessage;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

class LoginErrorCallback extends Action {

    final ConfirmLoginActivity activity;

    LoginErrorCallback(ConfirmLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        EventSender.send(9008, response);
    }
}
