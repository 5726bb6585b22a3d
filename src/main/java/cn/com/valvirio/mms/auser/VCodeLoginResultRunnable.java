/*
 * Applies a verification-code login reply on the UI thread in the same way as the password login.
 * On success it shows a toast, returns RESULT_OK and closes the screen. On failure it shows the
 * message looked up for the error code.
 */
package cn.com.valvirio.mms.auser;

import android.app.Activity;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.ToastUtils;

class VCodeLoginResultRunnable implements Runnable {

    final VCodeLoginCallback callback;
    final JsonResponse result;

    VCodeLoginResultRunnable(VCodeLoginCallback callback, JsonResponse result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        // Loading is hidden before either branch, so the loading state ends whether or not the
        // login succeeded.
        callback.activity.hideLoading();
        if (result.isSuccess()) {
            ToastUtils.show(callback.activity.getString(R.string.login_ok));
            callback.activity.setResult(Activity.RESULT_OK);
            callback.activity.finish();
        } else {
            ToastUtils.show(ErrorCodes.getMessage(result.getCode()));
        }
    }
}
