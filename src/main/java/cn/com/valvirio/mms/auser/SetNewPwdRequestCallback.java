/*
 * Shows loading when the set-password request starts and posts the response in a
 * SetNewPwdResultRunnable through the xUtils task manager; that runnable hides the indicator, not
 * this callback.
 */
package cn.com.valvirio.mms.auser;

import org.xutils.x;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

class SetNewPwdRequestCallback extends Action {

    final SetNewPwdActivity activity;

    SetNewPwdRequestCallback(SetNewPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse response) {
        x.task().post(new SetNewPwdResultRunnable( this ,response ));
    }
}
