/*
 * Callback for the password-change request: it shows loading on start, then hides it and posts a
 * ModifyPswResultRunnable through the xUtils task manager, which reports the outcome.
 */
package cn.com.valvirio.mms.auser;

import org.xutils.x;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

class ModifyPswRequestCallback extends Action {

    final ModifyPswActivity activity;

    ModifyPswRequestCallback(ModifyPswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        x.task().post(new ModifyPswResultRunnable( this ,response ));
    }
}
