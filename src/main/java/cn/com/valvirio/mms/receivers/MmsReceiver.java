/*
 * Handles an incoming MMS broadcast, but only while this app is the default SMS app. It works out
 * the subscription the message arrived on, posts event 600026, and hands the raw PDU bytes to
 * ReceiveMmsMessageAction through ActionServiceImpl.
 */
package cn.com.valvirio.mms.receivers;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;

import com.android.messaging.datamodel.action.ActionServiceImpl;
import com.android.messaging.datamodel.action.ReceiveMmsMessageAction;

import org.xutils.common.util.LogUtil;

public class MmsReceiver extends BroadcastReceiver {


    /**
     * Sentinel for an unknown or ambiguous subscription; it matches the -1 the lookups below
     * return.
     */
    public static final int INVALID_SUB_ID = -1;

    private static final String SUBSCRIPTION_KEY = "subscription";

    private static final String DATA_KEY = "data";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            LogUtil.w("Received mms, but intent is null.");
            return;
        }
        // Any app other than the default SMS app stops here without touching the PDU.
        if (!MmsUtils.isDefaultSmsApp(context)) {
            LogUtil.d("收到彩信，非默认短信应用不作处理。");
            return;
        }
        int subId = INVALID_SUB_ID;
        // SDK_INT above LOLLIPOP means API 22 or higher, which meets the LOLLIPOP_MR1 target of
        // getSubscriptionId. Older devices keep INVALID_SUB_ID.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            subId = getSubscriptionId(context, intent, SUBSCRIPTION_KEY);
        }
        LogUtil.i("Received mms..., subId = " + subId);

        EventSender.send(600026);

        // Get the PDU from network
        final byte[] data = intent.getByteArrayExtra(DATA_KEY);
        ReceiveMmsMessageAction action = new ReceiveMmsMessageAction(subId, data);
        ActionServiceImpl.startAction(action);

    }


    /**
     * Reads the subscription id from the intent. When the extra is missing (-1) and more than one
     * subscription is active, the source can't be told apart, so INVALID_SUB_ID is returned. With
     * zero or one active subscription, the default SMS subscription is used. A null
     * SubscriptionManager keeps the intent's value as it is.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private int getSubscriptionId(final Context context, final Intent intent, final String key) {
        final SubscriptionManager subscriptionManager =
                (SubscriptionManager) context.getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        int subId = intent.getIntExtra(key, -1);
        if (subId < 0 && subscriptionManager != null) {
            if (subscriptionManager.getActiveSubscriptionInfoCount() > 1) {
                return INVALID_SUB_ID;
            }
            subId = getDefaultSubscriptionId();
        }
        return subId;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public int getDefaultSubscriptionId() {
        final int subId = SmsManager.getDefaultSmsSubscriptionId();
        if (subId < 0) {
            return -1;
        }
        return subId;
    }
}
