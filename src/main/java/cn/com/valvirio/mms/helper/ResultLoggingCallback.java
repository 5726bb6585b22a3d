/*
 * Logs the code of every response, passes a successful response's JSON with cacheKey to
 * AccountApi.afterLogin, and only then forwards the response, failed ones included, to the
 * delegate; onStart passes straight through unchanged.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

import com.alibaba.fastjson.JSONObject;

import org.xutils.common.util.LogUtil;

final class ResultLoggingCallback extends Action {
    final Action delegate;
    final String cacheKey;

    ResultLoggingCallback(Action delegate, String cacheKey) {
        this.delegate = delegate;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onResult(JsonResponse response) {
        LogUtil.i("result code = " + response.getCode());
        if (response.isSuccess()) {
            JSONObject jsonObject = response.getJsonObject();
            AccountApi.afterLogin(cacheKey, jsonObject);
        }

        delegate.onResult(response);
    }
}
