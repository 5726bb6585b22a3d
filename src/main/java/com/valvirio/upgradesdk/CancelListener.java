/*
 * Forwards each message received for the cancel action to the owning StartUpgrade's event listener
 * as onCancel with message.what. Nothing is forwarded when that listener is null.
 */
package com.valvirio.upgradesdk;

import android.os.Message;
import android.util.Log;

import com.valvirio.upgradesdk.module.receiver.ConfigReceiver;

class CancelListener implements ConfigReceiver.MessageListener {
    final StartUpgrade outer;
    CancelListener(StartUpgrade outer) {
        this.outer = outer;
    }
    @Override
    public void onMessage(Message message) {
        Log.d("UpgradeModule",getClass().getSimpleName() + "："+message.toString());
        if (outer.listener != null) {
            outer.listener.onCancel(message.what);
        }
    }
}
