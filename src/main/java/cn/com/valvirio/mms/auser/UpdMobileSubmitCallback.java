/*
 * Callback for the change-mobile submit from the confirm dialog; it reaches the activity through
 * that listener to show loading and forwards the response as event 500004.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

class UpdMobileSubmitCallback extends Action {

    final UpdMobileConfirmListener parent;

    UpdMobileSubmitCallback(UpdMobileConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onStart() {
        parent.activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse response) {
        EventSender.send(500004, response);
    }
}
