package cn.com.valvirio.mms.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Telephony;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.EventLog;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.database.dao.BlacklistDao;
import cn.com.valvirio.mms.database.dao.InterceptDao;
import cn.com.valvirio.mms.database.dto.BlacklistDto;
import cn.com.valvirio.mms.database.dto.InterceptSmsDto;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.List;

import standin.providers.IncomingSms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void smsDeliveredInBackgroundIsStoredNotifiedAndListed() throws Exception {
        // C18
        ActivityController<MainActivity> main = PhoneSteps.smsTab();
        main.pause().stop();

        IncomingSms.deliver(AppHost.app(), "13800138001", "hello there");
        AppHost.idleUntil(() -> notifications().size() > 0, 5000);
        assertEquals("[address=13800138001 body=hello there read=0]",
                PhoneSteps.rows(Telephony.Sms.Inbox.CONTENT_URI, null, "address", "body", "read").toString());
        Notification notification = notifications().get(0);
        assertEquals("13800138001", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hello there", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        main.start().resume();
        AppHost.idleUntil(() -> AppHost.describeScreen().contains("hello there"), 5000);
        assertTrue(AppHost.describeScreen(), AppHost.describeScreen().contains("hello there"));
    }

    @Test
    public void blacklistedSendersSmsGoesToTheInterceptList() throws Exception {
        // C18/C20: a blacklisted number's SMS is intercepted, not put in the inbox.
        PhoneSteps.smsTab();
        BlacklistDto black = new BlacklistDto();
        black.setBlackPhone("13800138002");
        black.setOption(BlacklistDto.OPT_NOR);
        BlacklistDao.save(black);
        EventLog events = EventLog.listen();

        IncomingSms.deliver(AppHost.app(), "13800138002", "buy now");
        AppHost.idle();
        IncomingSms.deliver(AppHost.app(), "13800138003", "lunch?");
        AppHost.idleUntil(() -> events.saw(600035) && !PhoneSteps.rows(Telephony.Sms.CONTENT_URI, null, "_id").isEmpty(), 5000);
        List<InterceptSmsDto> intercepted = InterceptDao.getInterceptMms();
        assertEquals(1, intercepted.size());
        assertEquals("13800138002", intercepted.get(0).getAddress());
        assertEquals("buy now", intercepted.get(0).getBody());
        assertEquals("[address=13800138003]", PhoneSteps.rows(Telephony.Sms.CONTENT_URI, null, "address").toString());
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }
}
