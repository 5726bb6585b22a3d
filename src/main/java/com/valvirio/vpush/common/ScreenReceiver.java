package com.valvirio.vpush.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valvirio.vdk.base.receiver.BaseReceiver;

/**
 * Tells a PushStateCallback when the screen goes on (onOpen) or off (onClose).
 */
public class ScreenReceiver extends BaseReceiver {

    private PushStateCallback callback;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            callback.onOpen();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            callback.onClose();
        }
    }

    /**
     * Registers this receiver for screen on and off. Call getTaskExecutor with the same context to
     * undo it.
     */
    public void runAsync(Context context, PushStateCallback callback) {
        this.callback = callback;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(this, filter);
    }

    public void getTaskExecutor(Context context) {
        context.unregisterReceiver(this);
    }
}
