/*
 * Registers an unlock listener for ACTION_USER_PRESENT and a debug listener for a custom action on
 * a given Context. It keeps both receivers so that the same Context can unregister them later.
 */
package cn.com.valvirio.mms.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.valvirio.mms.receivers.IsDebugReceiver;
import cn.com.valvirio.mms.receivers.UnlockReceiver;

public class ReceiverRegistry {

    private UnlockReceiver unlockReceiver;
    private IsDebugReceiver debugReceiver;

    public void registerReceivers(Context context) {
        unlockReceiver = new UnlockReceiver();
        IntentFilter unlockIntentFilter = new IntentFilter();
        unlockIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(unlockReceiver, unlockIntentFilter);

        debugReceiver = new IsDebugReceiver();
        IntentFilter isDebugIntentFilter = new IntentFilter();
        isDebugIntentFilter.addAction("android.intent.action.VARGOM_DEBUG");
        context.registerReceiver(debugReceiver, isDebugIntentFilter);
    }

    /**
     * Calling this before registerReceivers does nothing, since both fields are still null; the
     * Context must be the one used for registration.
     */
    public void unregisterReceivers(Context context) {
        if (unlockReceiver != null) {
            context.unregisterReceiver(unlockReceiver);
        }
        if (debugReceiver != null) {
            context.unregisterReceiver(debugReceiver);
        }
    }
}
