package com.android.messaging.datamodel.action;

import android.net.Uri;
import android.provider.Telephony;

import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.PduPersister;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * Stores a received MMS PDU (the broadcast's data) in the MMS inbox with the platform's PDU
 * parser and persister.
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
        } catch (Exception e) {
            LogUtil.e("Store received mms error. subId = " + subId, e);
        }
    }
}
