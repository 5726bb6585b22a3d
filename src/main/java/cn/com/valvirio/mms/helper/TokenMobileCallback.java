/*
 * Wraps the caller's action for the mobile verification request and passes each JsonResponse to it
 * unchanged.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

final class TokenMobileCallback extends Action {
    final Action delegate;

    TokenMobileCallback(Action callback) {
        this.delegate = callback;
    }

    @Override
    public void onResult(JsonResponse response) {
        delegate.onResult(response);
    }
}
