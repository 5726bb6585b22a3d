package cn.com.valvirio.mms.receivers;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Telephony;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.EventLog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MmsReceiverTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void mmsNotificationPushIsStoredInTheMmsInbox() throws Exception {
        // C18
        PhoneSteps.smsTab();
        EventLog events = EventLog.listen();

        // As the platform delivers it: to the default SMS app's receiver for MMS pushes.
        Intent push = new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION)
                .setType("application/vnd.wap.mms-message")
                .setPackage(AppHost.app().getPackageName());
        List<ResolveInfo> receivers = AppHost.app().getPackageManager().queryBroadcastReceivers(push, 0);
        assertEquals(1, receivers.size());
        push.setComponent(new ComponentName(AppHost.app(), receivers.get(0).activityInfo.name))
                .putExtra("data", notificationInd("13800138001", "http://127.0.0.1/mms/1"));
        AppHost.app().sendOrderedBroadcast(push, Manifest.permission.RECEIVE_MMS);
        AppHost.idleUntil(() -> !PhoneSteps.rows(Telephony.Mms.Inbox.CONTENT_URI, null, "_id").isEmpty(), 5000);

        assertEquals("[ct_l=http://127.0.0.1/mms/1 m_type=130]",
                PhoneSteps.rows(Telephony.Mms.Inbox.CONTENT_URI, null, "ct_l", "m_type").toString());
        assertTrue(events.saw(600026));
    }

    /**
     * An m-notification-ind PDU as the carrier pushes it (WAP-209 encoding): the message waits
     * at the content location.
     */
    private static byte[] notificationInd(String from, String location) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x8C);
        pdu.write(0x82);
        text(pdu, 0x98, "T1");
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
        pdu.write(new byte[]{(byte) 0x8E, 2, 4, 0}, 0, 4);
        pdu.write(new byte[]{(byte) 0x88, 5, (byte) 0x81, 3, 1, 0x51, (byte) 0x80}, 0, 7);
        text(pdu, 0x83, location);
        return pdu.toByteArray();
    }

    private static void text(ByteArrayOutputStream pdu, int header, String value) {
        pdu.write(header);
        byte[] bytes = value.getBytes(StandardCharsets.US_ASCII);
        pdu.write(bytes, 0, bytes.length);
        pdu.write(0);
    }
}
