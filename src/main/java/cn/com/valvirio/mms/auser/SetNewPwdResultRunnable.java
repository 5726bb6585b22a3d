/*
 * Completes a set-password request: it hides loading, then on success sends event 500010, shows a
 * toast and closes the screen, and on failure shows the ErrorCodes message for the response code.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.ToastUtils;

class SetNewPwdResultRunnable implements Runnable {

    final JsonResponse response;
    final SetNewPwdRequestCallback parent;

    SetNewPwdResultRunnable( SetNewPwdRequestCallback parent ,JsonResponse response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public void run() {
        parent.activity.hideLoading();
        if (response.isSuccess()) {
            // The event carries ForgetPwdActivity.class as its payload and is sent before this
            // screen finishes.
            EventSender.send(500010, ForgetPwdActivity.class);
            ToastUtils.show(parent.activity.getString(R.string.set_success));
            parent.activity.finish();
        }else{
            ToastUtils.show(ErrorCodes.getMessage(response.getCode()));
        }
    }
}
