package cn.com.valvirio.mms.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

/**
 * Active SIM cards and their subscription ids, read from SubscriptionManager.
 */
public class SimCardManager {

    private static final SimCardManager instance = new SimCardManager();

    private SimCardManager() {
    }

    public static SimCardManager getInstance() {
        return instance;
    }

    @SuppressLint("MissingPermission")
    public int getActiveSimCount(Context context) {
        return getSubscriptionManager(context).getActiveSubscriptionInfoCount();
    }

    /**
     * Returns the subscription id of the SIM in slot, or -1 when that slot holds no active SIM.
     */
    @SuppressLint("MissingPermission")
    public int getSubId(Context context, int slot) {
        SubscriptionInfo info = getSubscriptionManager(context).getActiveSubscriptionInfoForSimSlotIndex(slot);
        return info == null ? -1 : info.getSubscriptionId();
    }

    private SubscriptionManager getSubscriptionManager(Context context) {
        return (SubscriptionManager) context.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
    }
}
