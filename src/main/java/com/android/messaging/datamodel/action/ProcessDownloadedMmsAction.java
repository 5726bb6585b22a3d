package com.android.messaging.datamodel.action;

import android.app.Activity;
import android.net.Uri;
import android.provider.Telephony;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.utils.MmsUtils;

import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.RetrieveConf;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.xutils.common.util.IOUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * An MMS download the platform reported: the retrieved message (m-retrieve-conf) is parsed with
 * the platform's PDU parser, stored in the MMS inbox in place of its notification and announced
 * as a received SMS is. A failed download leaves the notification stored.
 */
public class ProcessDownloadedMmsAction implements Runnable {

    private final int resultCode;
    private final int subId;
    private final Uri notificationUri;
    private final String pduFile;

    public ProcessDownloadedMmsAction(int resultCode, int subId, Uri notificationUri, String pduFile) {
        this.resultCode = resultCode;
        this.subId = subId;
        this.notificationUri = notificationUri;
        this.pduFile = pduFile;
    }

    @Override
    public void run() {
        File file = new File(pduFile);
        if (resultCode != Activity.RESULT_OK) {
            LogUtil.w("Download mms failed, result = " + resultCode + ", subId = " + subId);
            file.delete();
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            GenericPdu pdu = new PduParser(IOUtil.readBytes(in), false).parse();
            if (!(pdu instanceof RetrieveConf)) {
                LogUtil.w("Downloaded mms cannot be parsed. subId = " + subId);
                return;
            }
            Uri uri = PduPersister.getPduPersister(x.app())
                    .persist(pdu, Telephony.Mms.Inbox.CONTENT_URI, true, false, null);
            x.app().getContentResolver().delete(notificationUri, null, null);
            LogUtil.i("Downloaded mms stored at " + uri + ", subId = " + subId);
            announce((RetrieveConf) pdu);
        } catch (Exception e) {
            LogUtil.e("Store downloaded mms error. subId = " + subId, e);
        } finally {
            IOUtil.closeQuietly(in);
            file.delete();
        }
    }

    /**
     * Announced as a received SMS is, with the subject as its text.
     */
    private static void announce(RetrieveConf conf) {
        String address = conf.getFrom().getString();
        EncodedStringValue subject = conf.getSubject();
        String text = subject == null ? MmsUtils.getString(R.string.text_mms_no_subject)
                : MmsUtils.getString(R.string.text_mms_subject, subject.getString());
        SmsDbHelper.announceReceived(SmsDbHelper.getThreadIdForAddresses(address), address, text);
    }
}
