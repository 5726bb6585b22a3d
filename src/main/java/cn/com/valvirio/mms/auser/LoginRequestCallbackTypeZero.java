/*
 * Shows the login screen's loading indicator on start, then forwards the response as event 500015
 * tagged 0, the tag that separates it from the 1-tagged sibling callback.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

class LoginRequestCallbackTypeZero extends Action {

    final LoginActivity activity;

    LoginRequestCallbackTypeZero(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse response) {
        EventSender.send(500015, response, 0);
    }
}
