/*
 * Request callback for the mobile list screen. It shows loading on start and forwards the response
 * unchanged as event 500020 for the event's receivers to handle.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

class MobileListCallback extends Action {

    final ValvirioMobileListActivity activity;

    MobileListCallback(ValvirioMobileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse result) {
        EventSender.send(500020, result);
    }
}
