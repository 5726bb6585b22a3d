/*
 * Login request callback that shows loading on start. It hands the response to
 * LoginResultRunnable, posted through the xUtils task manager so the view updates run on the UI
 * thread.
 */
package cn.com.valvirio.mms.auser;

import org.xutils.x;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

class LoginCallback extends Action {

    final LoginActivity activity;

    LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse result) {
        x.task().post(new LoginResultRunnable(this, result));
    }
}
