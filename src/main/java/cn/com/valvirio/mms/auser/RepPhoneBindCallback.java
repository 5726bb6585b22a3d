/*
 * Shows the replace-phone screen's loading indicator when a bind request starts and forwards the
 * response as event 500019; it does not hide the indicator itself.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

class RepPhoneBindCallback extends Action {

    final LoginRepPhoneActivity activity;

    RepPhoneBindCallback(LoginRepPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse response) {
        EventSender.send(500019, response);
    }
}
