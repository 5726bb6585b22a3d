/*
 * Handles a logout response: on success it syncs account state, shows a success toast, sends event
 * 500006, finishes the activity and schedules the login restart; on failure it only shows a
 * failure toast.
 */
package cn.com.valvirio.mms.auser;

import org.xutils.x;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.helper.AccountApi;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.ToastUtils;

class LogoutResultRunnable implements Runnable {

    final JsonResponse response;
    final LogoutRequestCallback parent;

    LogoutResultRunnable( LogoutRequestCallback parent ,JsonResponse response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public void run() {
        if (response.isSuccess()) {
            AccountApi.syncAccountState();
            ToastUtils.show(parent.activity.getString(R.string.log_out_success));
            EventSender.send(500006);
            parent.activity.finish();
            // The restart runs 500 ms later and uses the already-finished activity as its context;
            // the return keeps the failure toast from also showing.
            x.task().postDelayed(new LogoutRestartRunnable(this), 500L);
            return;
        }
        ToastUtils.show(parent.activity.getString(R.string.log_out_fail));
    }
}
