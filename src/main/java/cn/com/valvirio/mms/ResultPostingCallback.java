/*
 * On a successful request result, clears the session sync flag inside a task posted through
 * xUtils' x.task(), which runs it on the main thread. A failed result leaves the flag as it was.
 */
package cn.com.valvirio.mms;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.helper.UserSession;

import org.xutils.x;

/**
 * 请求结果回调
 */
class ResultPostingCallback extends Action {

    final MainActivity activity;

    ResultPostingCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        x.task().post(() -> {
            if (response.isSuccess()) {
                // 请求成功, 置为false
                UserSession.setSyncFlag(false);
            }
        });
    }
}
