/*
 * Ends SOS mode. On the sos_over action it posts event 600037 with the phones extra and clears the
 * isOpenSos flag that SmsSendReceiver sets.
 */
package cn.com.valvirio.mms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.utils.EventSender;

/**
 * Description:sos结束广播接收器
 *
 */
public class SosOverReceiver extends BroadcastReceiver {

    private final static String SOS_OVER_ACTION = "valvirio.intent.action.sos_over";

    private String phonesExtraKey = "phones";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (SOS_OVER_ACTION.equals(intent.getAction())) {
            String phones = intent.getStringExtra(phonesExtraKey);
            // The event is sent before the flag is cleared. phones is null when the extra is
            // missing.
            EventSender.send(600037, phones);
            ConfigDao.putBoolean("isOpenSos", false);
        }
    }
}
