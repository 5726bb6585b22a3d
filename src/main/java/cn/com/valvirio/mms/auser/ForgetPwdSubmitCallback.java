/*
 * Request callback for the forgot-password submit. It shows loading on start and forwards the
 * response untouched as event 500007, so the event's receivers act on it.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

class ForgetPwdSubmitCallback extends Action {

    final ForgetPwdActivity activity;

    ForgetPwdSubmitCallback(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse result) {
        EventSender.send(500007, result);
    }
}
