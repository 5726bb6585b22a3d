/*
 * Request callback for the edit-name screen: it shows the activity's loading indicator when the
 * request starts, then hides it and posts an EditNameRunnable carrying the response through the
 * xUtils task manager.
 */
package cn.com.valvirio.mms.auser;

import org.xutils.x;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

class EditNameRequestCallback extends Action {

    final EditNameActivity activity;
    final String name;

    EditNameRequestCallback(EditNameActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        x.task().post(new EditNameRunnable( this ,response ));
    }
}
