/*
 * Unlike the other update-mobile callbacks, this one hides the loading indicator itself before
 * forwarding the response as event 500003; it shows the indicator when the request starts.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

class UpdMobileRequestCallback extends Action {

    final UpdMobileActivity activity;

    UpdMobileRequestCallback(UpdMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        EventSender.send(500003, response);
    }
}
