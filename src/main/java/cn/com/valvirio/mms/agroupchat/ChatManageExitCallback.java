/*
 * Request callback that shows the management activity's loading indicator when the request starts.
 * It forwards the JSON response unchanged as event 200018.
 */
package cn.com.valvirio.mms.agroupchat;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

class ChatManageExitCallback extends Action {
    final ChatManageActivity activity;

    ChatManageExitCallback(ChatManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse response) {
        EventSender.send(200018, response);
    }
}
