/*
 * Wraps another Action and forwards onStart and every onResult response to the delegate unchanged,
 * adding no behaviour of its own.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

final class ForwardingCallbackE extends Action {
    final Action delegate;

    ForwardingCallbackE(Action delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onResult(JsonResponse response) {
        delegate.onResult(response);
    }
}
