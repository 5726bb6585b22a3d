/*
 * Forwards the vnumber extra of a broadcast as event 300023. Intents that are null, or whose
 * number is missing or empty, are dropped.
 */
package cn.com.valvirio.mms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.common.util.LogUtil;

public class VtalkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String number = intent.getStringExtra("vnumber");
        // TextUtils.isEmpty treats null and the empty string alike.
        if (TextUtils.isEmpty(number)) {
            return;
        }

        LogUtil.i("VtalkReceiver number : " + number);
        EventSender.send(300023, number);

    }
}
