package com.android.messaging.datamodel.action;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.support.v4.content.FileProvider;
import android.telephony.SmsManager;

import cn.com.valvirio.mms.receivers.MmsDownloadReceiver;

import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.NotificationInd;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.PduPersister;

import java.io.File;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * Stores a received MMS PDU (the broadcast's data) in the MMS inbox with the platform's PDU
 * parser and persister. A notification (m-notification-ind) is then downloaded from the
 * carrier's MMS server at its content location; MmsDownloadReceiver takes the result.
 */
public class ReceiveMmsMessageAction implements Runnable {

    private final int subId;
    private final byte[] data;

    public ReceiveMmsMessageAction(int subId, byte[] data) {
        this.subId = subId;
        this.data = data;
    }

    @Override
    public void run() {
        if (data == null || data.length == 0) {
            LogUtil.w("Received mms without pdu data. subId = " + subId);
            return;
        }
        GenericPdu pdu = new PduParser(data, false).parse();
        if (pdu == null) {
            LogUtil.w("Received mms pdu cannot be parsed. subId = " + subId);
            return;
        }
        try {
            Uri uri = PduPersister.getPduPersister(x.app())
                    .persist(pdu, Telephony.Mms.Inbox.CONTENT_URI, true, false, null);
            LogUtil.i("Received mms stored at " + uri + ", subId = " + subId);
            if (pdu instanceof NotificationInd) {
                download(uri, new String(((NotificationInd) pdu).getContentLocation()));
            }
        } catch (Exception e) {
            LogUtil.e("Store received mms error. subId = " + subId, e);
        }
    }

    /**
     * Asks the platform to fetch the message into a cache file that the app's FileProvider
     * shares; the platform reports the result to MmsDownloadReceiver.
     */
    private void download(Uri notificationUri, String location) {
        Context context = x.app();
        long id = ContentUris.parseId(notificationUri);
        File file = new File(context.getCacheDir(), "mms_" + id + ".pdu");
        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent intent = new Intent(context, MmsDownloadReceiver.class);
        intent.putExtra(MmsDownloadReceiver.NOTIFICATION_URI, notificationUri);
        intent.putExtra(MmsDownloadReceiver.PDU_FILE, file.getPath());
        intent.putExtra(MmsDownloadReceiver.SUBSCRIPTION_KEY, subId);
        PendingIntent downloaded = PendingIntent.getBroadcast(context, (int) id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        SmsManager manager = subId < 0 ? SmsManager.getDefault() : SmsManager.getSmsManagerForSubscriptionId(subId);
        manager.downloadMultimediaMessage(context, location, contentUri, null, downloaded);
    }
}
