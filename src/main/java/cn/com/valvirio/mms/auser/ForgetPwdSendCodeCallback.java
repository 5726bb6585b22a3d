/*
 * Request callback for sending the forgot-password verification code. It shows the activity's
 * loading state on start and forwards the raw response as event 500009, leaving all handling to
 * the event's receivers.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

class ForgetPwdSendCodeCallback extends Action {

    final ForgetPwdActivity activity;

    ForgetPwdSendCodeCallback(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse result) {
        EventSender.send(500009, result);
    }
}
