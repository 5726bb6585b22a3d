/*
 * Forwards the response of the user fragment's request as event 500002; onStart is not overridden
 * here, so this callback shows no loading indicator.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

class UserFragmentRequestCallback extends Action {

    final UserFragment fragment;

    UserFragmentRequestCallback(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(JsonResponse response) {
        EventSender.send(500002, response);
    }
}
