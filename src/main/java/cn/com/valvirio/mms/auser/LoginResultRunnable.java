/*
 * Applies a login reply on the UI thread. On success it shows a toast, returns RESULT_OK to the
 * caller and closes the login screen. On failure it shows the message mapped from the response
 * code and leaves the screen open for another attempt.
 */
package cn.com.valvirio.mms.auser;

import android.app.Activity;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.ToastUtils;

class LoginResultRunnable implements Runnable {

    final LoginCallback callback;
    final JsonResponse result;

    LoginResultRunnable(LoginCallback callback, JsonResponse result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        // Loading is hidden before the branch, so a failed attempt does not leave the loading
        // state showing.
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
