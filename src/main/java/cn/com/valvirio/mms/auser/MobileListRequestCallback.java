/*
 * Request callback with the same shape as MobileListCallback, but it forwards the response as
 * event 500023. Receivers can therefore tell the two replies apart by event id. Loading is shown
 * as the request starts.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

class MobileListRequestCallback extends Action {

    final ValvirioMobileListActivity activity;

    MobileListRequestCallback(ValvirioMobileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse result) {
        EventSender.send(500023, result);
    }
}
