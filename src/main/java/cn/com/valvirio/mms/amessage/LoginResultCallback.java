/*
 * Drives the confirm-login request. It shows a loading indicator when the request starts and hides
 * it when the result arrives. On success it closes the activity; otherwise it posts the response
 * as event 90010.
 */
package cn.com.valvirio.mms.amessage;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

class LoginResultCallback extends Action {

    final ConfirmLoginActivity activity;

    LoginResultCallback(ConfirmLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        if (response.isSuccess()) {
            activity.finish();
        } else {
            EventSender.send(90010, response);
        }
    }
}
