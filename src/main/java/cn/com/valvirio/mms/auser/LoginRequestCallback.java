/*
 * Shows the login screen's loading indicator when a login request starts and forwards the response
 * as event 500008 through EventSender; it does not hide the indicator itself.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

class LoginRequestCallback extends Action {

    final LoginActivity activity;

    LoginRequestCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse response) {
        EventSender.send(500008, response);
    }
}
