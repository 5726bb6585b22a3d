/*
 * Shows the replace-phone screen's loading indicator on start and forwards the submit response as
 * event 500016, the same event the inner submit callback sends.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

class RepPhoneSubmitCallback extends Action {

    final LoginRepPhoneActivity activity;

    RepPhoneSubmitCallback(LoginRepPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse response) {
        EventSender.send(500016, response);
    }
}
