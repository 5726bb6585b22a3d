/*
 * Callback for the change-mobile request sent from the replace-phone confirm dialog; it reaches
 * the activity through that listener to show loading, then forwards the response as event 500016.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

class RepPhoneSubmitInnerCallback extends Action {

    final RepPhoneConfirmListener parent;

    RepPhoneSubmitInnerCallback(RepPhoneConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onStart() {
        parent.activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse response) {
        EventSender.send(500016, response);
    }
}
