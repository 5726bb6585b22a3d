/*
 * Stand-in for the phone's radio side of an incoming SMS: builds the message's PDUs in the 3GPP
 * format with the platform's own encoder and hands them to the apps as the platform does, first
 * SMS_DELIVER to the default SMS app (which stores the message), then SMS_RECEIVED to every
 * receiver that holds RECEIVE_SMS. Nothing is stored here.
 */
package standin.providers;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SubscriptionManager;

import com.android.internal.telephony.gsm.SmsMessage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class IncomingSms {

    private IncomingSms() {
    }

    /**
     * Delivers body from the number from, dated now. Called off the main thread, the broadcasts
     * are posted to the main looper, as the platform posts them to the app's main thread; the
     * receivers run when that looper runs.
     */
    public static void deliver(final Context context, String from, String body) {
        final Object[] pdus = pdus(from, body, System.currentTimeMillis());
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                broadcast(context, pdus);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delivery.run();
        } else {
            new Handler(Looper.getMainLooper()).post(delivery);
        }
    }

    /**
     * One SMS-DELIVER PDU (with its empty service centre address in front, as the radio hands
     * them over) for each part of body that fits one message.
     */
    public static Object[] pdus(String from, String body, long date) {
        List<byte[]> pdus = new ArrayList<>();
        int start = 0;
        do {
            // The most characters from start that the encoder still takes in one message.
            int fits = Math.min(1, body.length() - start);
            int most = body.codePointCount(start, body.length());
            while (fits < most) {
                int middle = (fits + most + 1) / 2;
                if (SmsMessage.getDeliverPdu(null, from, part(body, start, middle), date) != null) {
                    fits = middle;
                } else {
                    most = middle - 1;
                }
            }
            String part = part(body, start, fits);
            pdus.add(withServiceCenter(SmsMessage.getDeliverPdu(null, from, part, date)));
            start += part.length();
        } while (start < body.length());
        return pdus.toArray();
    }

    private static String part(String body, int start, int codePoints) {
        return body.substring(start, body.offsetByCodePoints(start, codePoints));
    }

    private static byte[] withServiceCenter(SmsMessage.SubmitPdu pdu) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (pdu.encodedScAddress == null) {
            out.write(0);
        } else {
            out.write(pdu.encodedScAddress, 0, pdu.encodedScAddress.length);
        }
        out.write(pdu.encodedMessage, 0, pdu.encodedMessage.length);
        return out.toByteArray();
    }

    private static void broadcast(Context context, Object[] pdus) {
        String defaultSms = Telephony.Sms.getDefaultSmsPackage(context);
        if (defaultSms != null) {
            Intent query = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION).setPackage(defaultSms);
            for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(query, 0)) {
                Intent deliver = smsIntent(Telephony.Sms.Intents.SMS_DELIVER_ACTION, pdus);
                deliver.setComponent(new ComponentName(receiver.activityInfo.packageName, receiver.activityInfo.name));
                context.sendOrderedBroadcast(deliver, Manifest.permission.RECEIVE_SMS);
            }
        }
        context.sendOrderedBroadcast(smsIntent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION, pdus),
                Manifest.permission.RECEIVE_SMS);
    }

    private static Intent smsIntent(String action, Object[] pdus) {
        Intent intent = new Intent(action);
        intent.putExtra("pdus", pdus);
        intent.putExtra("format", android.telephony.SmsMessage.FORMAT_3GPP);
        SubscriptionManager.putPhoneIdAndSubIdExtra(intent, 0, SubscriptionManager.getDefaultSmsSubscriptionId());
        return intent;
    }
}
