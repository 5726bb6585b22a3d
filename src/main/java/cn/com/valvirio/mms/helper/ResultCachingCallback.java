/*
 * Forwards onStart unchanged; for each result it first passes a successful response's JSON and the
 * cacheKey to AccountApi.afterLogin, then forwards the response, successful or not, so afterLogin
 * has run before the delegate sees success.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

import com.alibaba.fastjson.JSONObject;

final class ResultCachingCallback extends Action {
    final Action delegate;
    final String cacheKey;

    ResultCachingCallback(Action delegate, String cacheKey) {
        this.delegate = delegate;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onResult(JsonResponse response) {
        if (response.isSuccess()) {
            JSONObject jsonObject = response.getJsonObject();
            AccountApi.afterLogin(cacheKey, jsonObject);
        }

        delegate.onResult(response);
    }
}
