/*
 * Wraps a caller's Action for logout: onStart and onResult pass straight through, and after the
 * result every activity in ActivityStack is finished.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

final class ForwardingCallback extends Action {

    final Action delegate;

    ForwardingCallback(Action action) {
        this.delegate = action;
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onResult(JsonResponse jsonMessage) {
        delegate.onResult(jsonMessage);
        ActivityStack.getInstance().finishAll();
    }

}
