/*
 * Stand-in for the carrier's MMS server (MMSC) and its push to the phone: an MMS sent to the
 * phone is held, as the m-retrieve-conf PDU the platform's composer makes of it, at a content
 * location of its own, and its m-notification-ind (WAP-209 encoding, with that location and the
 * held PDU's size) reaches the default SMS app as the platform delivers a WAP push
 * (WAP_PUSH_DELIVER). MmsServiceShadow, the phone's side, fetches the held PDU when the app asks
 * for the download. Nothing is stored on the phone here.
 */
package standin.providers;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Telephony;
import android.telephony.SubscriptionManager;

import com.google.android.mms.InvalidHeaderValueException;
import com.google.android.mms.pdu.CharacterSets;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduComposer;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.RetrieveConf;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class CarrierMmsc {

    /** Where the server keeps its messages; a content location is this and the message's number. */
    public static final String LOCATION = "http://mmsc.standin/mms/";

    /** How long a held message waits to be fetched, in seconds (the notification's expiry). */
    private static final int EXPIRY = 7 * 24 * 3600;

    private static final Map<String, byte[]> held = new ConcurrentHashMap<>();
    private static final AtomicInteger sent = new AtomicInteger();
    /** The pushes not yet delivered to the phone, the first one on its way. */
    private static final Queue<Intent> pushes = new ConcurrentLinkedQueue<>();
    private static Context phone;

    private CarrierMmsc() {
    }

    /**
     * An MMS from the number from to the phone's number to, dated now, with the parts in order:
     * held at a new content location, and its notification pushed to the phone.
     */
    public static void send(Context context, String from, String to, String subject, PduPart... parts)
            throws InvalidHeaderValueException {
        int number = sent.incrementAndGet();
        RetrieveConf conf = new RetrieveConf();
        conf.setTransactionId(("T" + number).getBytes(StandardCharsets.US_ASCII));
        conf.setMessageId(("M" + number).getBytes(StandardCharsets.US_ASCII));
        conf.setDate(System.currentTimeMillis() / 1000L);
        conf.setFrom(new EncodedStringValue(from));
        conf.addTo(new EncodedStringValue(to));
        if (subject != null) {
            conf.setSubject(new EncodedStringValue(subject));
        }
        conf.setContentType("application/vnd.wap.multipart.mixed".getBytes(StandardCharsets.US_ASCII));
        PduBody body = new PduBody();
        for (PduPart part : parts) {
            body.addPart(part);
        }
        conf.setBody(body);
        byte[] pdu = new PduComposer(context, conf).make();
        String location = LOCATION + number;
        held.put(location, pdu);
        push(context, from, location, pdu.length);
    }

    /** A part of the given type and name; text parts are UTF-8. */
    public static PduPart part(String contentType, String name, byte[] data) {
        PduPart part = new PduPart();
        part.setContentType(contentType.getBytes(StandardCharsets.US_ASCII));
        part.setName(name.getBytes(StandardCharsets.US_ASCII));
        part.setContentLocation(name.getBytes(StandardCharsets.US_ASCII));
        if (contentType.startsWith("text/")) {
            part.setCharset(CharacterSets.UTF_8);
        }
        part.setData(data);
        return part;
    }

    /** The PDU held at the location; null when the server holds none there. */
    static byte[] retrieve(String location) {
        return held.get(location);
    }

    /**
     * Pushes the notification of a message of size bytes at the location to the phone, as
     * WAP_PUSH_DELIVER to the default SMS app's receivers. The platform sends it as an ordered
     * broadcast and sends one only when the receivers of the one before are done.
     */
    public static void push(Context context, String from, String location, int size) {
        Context app = context.getApplicationContext();
        if (app != phone) {
            // another app process: what waited for the last one is gone with it
            phone = app;
            pushes.clear();
        }
        String defaultSms = Telephony.Sms.getDefaultSmsPackage(app);
        Intent query = new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION)
                .setType("application/vnd.wap.mms-message").setPackage(defaultSms);
        boolean idle = pushes.isEmpty();
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(query, 0)) {
            Intent push = new Intent(query).putExtra("data", notificationInd(from, location, size))
                    .setComponent(new ComponentName(receiver.activityInfo.packageName, receiver.activityInfo.name));
            SubscriptionManager.putPhoneIdAndSubIdExtra(push, 0, SubscriptionManager.getDefaultSmsSubscriptionId());
            pushes.add(push);
        }
        if (idle) {
            sendNext();
        }
    }

    private static void sendNext() {
        Intent push = pushes.peek();
        if (push == null) {
            return;
        }
        phone.sendOrderedBroadcast(push, Manifest.permission.RECEIVE_MMS, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pushes.remove(push);
                sendNext();
            }
        }, null, Activity.RESULT_OK, null, null);
    }

    private static byte[] notificationInd(String from, String location, int size) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x8C);
        pdu.write(0x82);
        text(pdu, 0x98, "T" + location.substring(location.lastIndexOf('/') + 1));
        pdu.write(0x8D);
        pdu.write(0x92);
        byte[] address = (from + "/TYPE=PLMN").getBytes(StandardCharsets.US_ASCII);
        pdu.write(0x89);
        pdu.write(address.length + 2);
        pdu.write(0x80);
        pdu.write(address, 0, address.length);
        pdu.write(0);
        pdu.write(0x8A);
        pdu.write(0x80);
        pdu.write(0x8E);
        byte[] sizeValue = longInteger(size);
        pdu.write(sizeValue, 0, sizeValue.length);
        byte[] expiry = longInteger(EXPIRY);
        pdu.write(0x88);
        pdu.write(expiry.length + 1);
        pdu.write(0x81);
        pdu.write(expiry, 0, expiry.length);
        text(pdu, 0x83, location);
        return pdu.toByteArray();
    }

    /** A Long-integer: its length in bytes, then the value big-endian in as few bytes as it takes. */
    private static byte[] longInteger(int value) {
        int bytes = value > 0xFFFFFF ? 4 : value > 0xFFFF ? 3 : value > 0xFF ? 2 : 1;
        byte[] encoded = new byte[bytes + 1];
        encoded[0] = (byte) bytes;
        for (int i = 1; i <= bytes; i++) {
            encoded[i] = (byte) (value >> 8 * (bytes - i));
        }
        return encoded;
    }

    private static void text(ByteArrayOutputStream pdu, int header, String value) {
        pdu.write(header);
        byte[] bytes = value.getBytes(StandardCharsets.US_ASCII);
        pdu.write(bytes, 0, bytes.length);
        pdu.write(0);
    }
}
