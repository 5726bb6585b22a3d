/*
 * Reports a password-change result: success shows a toast and closes the screen, while failure
 * keeps the screen open and shows the message ErrorCodes maps from the response code.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.utils.ToastUtils;

class ModifyPswResultRunnable implements Runnable {

    final JsonResponse response;
    final ModifyPswRequestCallback parent;

    ModifyPswResultRunnable( ModifyPswRequestCallback parent ,JsonResponse response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public void run() {
        if (response.isSuccess()) {
            ToastUtils.show(parent.activity.getString(R.string.modify_success));
            parent.activity.finish();
            // Returning here stops the error toast from following the success toast.
            return;
        }
        ToastUtils.show(ErrorCodes.getMessage(response.getCode()));
    }
}
