package cn.com.valvirio.mms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.messaging.datamodel.action.ActionServiceImpl;
import com.android.messaging.datamodel.action.ProcessDownloadedMmsAction;

/**
 * Takes the platform's result of an MMS download that ReceiveMmsMessageAction asked for and hands
 * the downloaded message to ProcessDownloadedMmsAction.
 */
public class MmsDownloadReceiver extends BroadcastReceiver {

    public static final String NOTIFICATION_URI = "notification_uri";

    public static final String PDU_FILE = "pdu_file";

    public static final String SUBSCRIPTION_KEY = "subscription";

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri notificationUri = intent.getParcelableExtra(NOTIFICATION_URI);
        String file = intent.getStringExtra(PDU_FILE);
        int subId = intent.getIntExtra(SUBSCRIPTION_KEY, MmsReceiver.INVALID_SUB_ID);
        ActionServiceImpl.startAction(new ProcessDownloadedMmsAction(getResultCode(), subId, notificationUri, file));
    }
}
