/*
 * Shows loading when the request starts and forwards the response as event 500022, the same event
 * RepPhoneVerifyRequestCallback sends, so receivers cannot tell the two apart by event id alone.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

class RepPhoneRequestCallback extends Action {

    final LoginRepPhoneActivity activity;

    RepPhoneRequestCallback(LoginRepPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse response) {
        EventSender.send(500022, response);
    }
}
