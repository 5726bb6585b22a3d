/*
 * Adapts a ResponseHolder to the request callback, so sendAndWait, which blocks on the holder,
 * receives the response the request manager delivers.
 */
package com.valvirio.vpush.models;

import com.valvirio.vpush.message.ResponseMessage;
import com.valvirio.vpush.net.ResponseHolder;

final class ResponseRelay implements PushRequestManager.ResponseCallback {

    private final ResponseHolder target;

    private ResponseRelay(ResponseHolder holder) {
        this.target = holder;
    }

    static PushRequestManager.ResponseCallback create(ResponseHolder holder) {
        return new ResponseRelay(holder);
    }

    @Override
    public void onResponse(ResponseMessage response) {
        target.setValue(response);
    }
}
