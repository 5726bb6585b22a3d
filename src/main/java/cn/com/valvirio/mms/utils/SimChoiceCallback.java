package cn.com.valvirio.mms.utils;

import cn.com.valvirio.mms.dialog.SimSelectDialog;
import cn.com.valvirio.mms.interfaces.ValueListener;

/**
 * Turns the SIM selection dialog's answer into a subscription ID for the waiting ValueListener.
 * Cancelling picks slot 0 and confirming picks slot 1, both read from the TelephonyInfo captured
 * when the dialog was built.
 */
final class SimChoiceCallback implements SimSelectDialog.SimSelectListener {
    final ValueListener callback;
    final TelephonyInfo info;

    SimChoiceCallback(ValueListener callback, TelephonyInfo info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void onCancelled() {
        callback.onValue(info.getSlot0SubscriptionId());
    }

    @Override
    public void onSure() {
        callback.onValue(info.getSlot1SubscriptionId());
    }
}
