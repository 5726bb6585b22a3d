/*
 * Screen-state callback that asks the push service's view model to connect when onOpen fires,
 * throttled by the time of the last trigger.
 */
package com.valvirio.vpush;

import com.valvirio.vpush.common.PushStateCallback;

class ScreenCallback extends PushStateCallback {

    /**
     * Starts at 0, so the first onOpen always connects.
     */
    private long lastTriggerTime;

    final PushMsgService service;

    ScreenCallback(PushMsgService service) {
        this.service = service;
    }

    // reconnects at most once every five seconds
    @Override
    public void onOpen() {
        if (System.currentTimeMillis() - lastTriggerTime > 5 * 1000L) {
            lastTriggerTime = System.currentTimeMillis();
            service.getViewModel().connect();
        }
    }
}
