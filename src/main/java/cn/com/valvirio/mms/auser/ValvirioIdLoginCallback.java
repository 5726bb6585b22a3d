/*
 * Valvirio ID login callback that shows loading on start, then forwards the response as event
 * 500018 and logs its code. Unlike the other login callbacks it posts no runnable, so hiding the
 * loading state and any navigation happen outside this class.
 */
package cn.com.valvirio.mms.auser;

import org.xutils.common.util.LogUtil;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.utils.EventSender;

class ValvirioIdLoginCallback extends Action {

    final LoginActivity activity;

    ValvirioIdLoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }

    @Override
    public void onResult(JsonResponse result) {
        EventSender.send(500018, result);
        LogUtil.i("valvirioIDLogin response code = " + result.getCode());
    }
}
