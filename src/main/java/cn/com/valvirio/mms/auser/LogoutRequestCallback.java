package cn.com.valvirio.mms.auser;

import org.xutils.x;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.JsonResponse;

/**
 * Callback for a logout request from any BaseActivity: it shows loading on start, then hides it
 * and posts a LogoutResultRunnable through the xUtils task manager to handle success or failure.
 */
public class LogoutRequestCallback extends Action {

    final BaseActivity activity;

    public LogoutRequestCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse response) {
        activity.hideLoading();
        x.task().post(new LogoutResultRunnable(this ,response ));
    }
}
