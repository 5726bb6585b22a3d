/*
 * Shows loading when the verify request starts and forwards the response as event 500022, which
 * RepPhoneRequestCallback also sends; this callback does not hide the indicator.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

class RepPhoneVerifyRequestCallback extends Action {

    final LoginRepPhoneActivity activity;

    RepPhoneVerifyRequestCallback(LoginRepPhoneActivity activity) {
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
