/*
 * Request-result callback that forwards the whole JsonResponse, success or failure alike, as event
 * 500036 through EventSender.
 */
package cn.com.valvirio.mms;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

/**
 * 请求结果回调, 转发结果事件
 */
class ReportPermissionCallback extends Action {

    final MainActivity activity;

    ReportPermissionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(JsonResponse response) {
        EventSender.send(500036, response);
    }
}
