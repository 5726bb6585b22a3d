package cn.com.valvirio.mms.receivers;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsManager;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.EventLog;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.database.dao.SaveMsgDao;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.service.SendTextSmsService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import standin.providers.IncomingSms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The broadcasts other apps send: the emergency app's SOS texts and the end of the emergency, and
 * the secret box hiding threads.
 */
@RunWith(RobolectricTestRunner.class)
public class SosReceiversTest {
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void sosTextIsSentHiddenAndRestoredWhenTheEmergencyEnds() throws Exception {
        // C20
        main = PhoneSteps.smsTab();
        Intent sos = new Intent().setComponent(new ComponentName(AppHost.app(), SmsSendReceiver.class))
                .putExtra("address", "13800138001")
                .putExtra("body", "Help, I am at home")
                .putExtra("del_sms", true)
                .putExtra("isForceSms", true)
                .putExtra("packageName", "com.android.emergency");
        AppHost.app().sendBroadcast(sos);
        AppHost.idleUntil(() -> SaveMsgDao.findAllSaveMsg().size() > 0, 5000);
        assertTrue(ConfigDao.getBoolean("isOpenSos", false));

        assertTrue(PhoneSteps.runStartedService(SendTextSmsService.class));
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getSmsManagerForSubscriptionId(-1))
                .getLastSentTextMessageParams();
        assertEquals("13800138001", sent.getDestinationAddress());
        assertEquals("Help, I am at home", sent.getText());
        sent.getSentIntent().send(AppHost.app(), Activity.RESULT_OK, null);
        AppHost.idle();
        // Hidden while the emergency lasts: staged and sent, not in the SMS store.
        assertEquals(0, SaveMsgDao.findAllSaveMsg().get(0).getMsgStatus());
        assertTrue(PhoneSteps.rows(Telephony.Sms.CONTENT_URI, null, "_id").isEmpty());

        AppHost.app().sendBroadcast(new Intent("valvirio.intent.action.sos_over").putExtra("phones", "13800138001")
                .setPackage(AppHost.app().getPackageName()));
        AppHost.idleUntil(() -> SaveMsgDao.findAllSaveMsg().isEmpty(), 5000);
        assertEquals("[address=13800138001 body=Help, I am at home type=2 status=0]",
                PhoneSteps.rows(Telephony.Sms.CONTENT_URI, null, "address", "body", "type", "status").toString());
        assertTrue(SaveMsgDao.findAllSaveMsg().isEmpty());
        assertFalse(ConfigDao.getBoolean("isOpenSos", true));
    }

    @Test
    public void secretBoxHidingAThreadClearsItsNotification() throws Exception {
        // C20
        main = PhoneSteps.smsTab();
        main.pause().stop();
        IncomingSms.deliver(AppHost.app(), "13800138002", "see you");
        AppHost.idleUntil(() -> notifications().getActiveNotifications().length > 0, 5000);
        assertEquals(1, notifications().getActiveNotifications().length);
        EventLog events = EventLog.listen();

        long threadId = SmsDbHelper.queryThreadIdByAddress("13800138002");
        Intent hidden = new Intent().setComponent(new ComponentName(AppHost.app(), SecretBoxReceiver.class))
                .putExtra("threadIds", new ArrayList<>(Arrays.asList(threadId)));
        AppHost.app().sendBroadcast(hidden);
        AppHost.idle();
        assertEquals(0, notifications().getActiveNotifications().length);
        assertTrue(events.saw(100010));
    }

    /**
     * The thread list's loader would otherwise still deliver into the next test's start.
     */
    @After
    public void closeTheApp() {
        main.destroy();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
