/*
 * Wraps the caller's action for the room intrude switch request, forwarding onStart and onResult
 * unchanged so the caller sees the same events.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;

final class RoomIntrudeCallback extends Action {
    final Action delegate;

    RoomIntrudeCallback(Action callback) {
        this.delegate = callback;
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
