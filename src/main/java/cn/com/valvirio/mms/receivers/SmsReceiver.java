/*
 * Receives the system SMS broadcast, stops it from reaching later receivers, and passes the
 * subscription id and the raw PDU array on as event 600024.
 */
package cn.com.valvirio.mms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * Description:系统短信广播接收者
 *
 */
public class SmsReceiver extends BroadcastReceiver{
    public SmsReceiver(){
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // abortBroadcast has an effect only on ordered broadcasts. It runs before any check, so
        // even an intent with no data is consumed.
        abortBroadcast();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                if (x.isDebug()) {
                    for (String key : bundle.keySet()) {
                        LogUtil.i("SmsReceiver key = "+key+", value = "+bundle.get(key));
                    }
                }
                // getInt returns 0 when the subscription key is absent.
                int subId = bundle.getInt("subscription");
                Object[] pdus = (Object[]) bundle.get("pdus");
                EventSender.send(600024, subId, pdus);
                return;
            }
        }
        LogUtil.e("Sms received, but the intent data is empty.");
    }
}
