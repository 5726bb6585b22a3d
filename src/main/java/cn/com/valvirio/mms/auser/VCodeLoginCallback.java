/*
 * Verification-code login callback that shows loading on start and logs the response code. It then
 * posts VCodeLoginResultRunnable through the xUtils task manager so the result is applied on the
 * UI thread.
 */
package cn.com.valvirio.mms.auser;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

class VCodeLoginCallback extends Action {

    final LoginActivity activity;

    VCodeLoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse result) {
        LogUtil.i("vCodeLogin response code = " + result.getCode());
        x.task().post(new VCodeLoginResultRunnable(this, result));
    }
}
