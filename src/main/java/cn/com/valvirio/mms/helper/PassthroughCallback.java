/*
 * Forwards only onResult to the wrapped Action; onStart is not overridden, so the delegate's
 * onStart is not called through it.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

final class PassthroughCallback extends Action {
    final Action delegate;

    PassthroughCallback(Action delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onResult(JsonResponse result) {
        delegate.onResult(result);
    }
}
