/*
 * Shows loading when the update-mobile code request starts and forwards the response as event
 * 500004, the same event UpdMobileSubmitCallback sends; it does not hide the indicator.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

class UpdMobileCodeRequestCallback extends Action {

    final UpdMobileActivity activity;

    UpdMobileCodeRequestCallback(UpdMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse response) {
        EventSender.send(500004, response);
    }
}
