package cn.com.valvirio.mms.asetting;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.EventLog;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.widget.ItemSwitchView;

import com.valvirio.vdk.module.login.LoginSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.providers.IncomingSms;

import static cn.com.valvirio.mms.auser.MeSteps.*;
import static com.valvirio.vdk.module.login.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notice settings (MsgNoticeActivity) from the me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgNoticeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LoginSteps.clearProcess();
        LoginSteps.startServer();
    }

    @Before
    public void newPhone() {
        LoginSteps.newPhone();
    }

    @After
    public void clearProcess() throws Exception {
        LoginSteps.clearProcess();
    }

    @Test
    public void noticeSwitchesAreKeptAndTakeEffectOnAReceivedSmsNotice() throws Exception {
        // I5
        ActivityController<MainActivity> main = meTab();
        ActivityController<MsgNoticeActivity> notices = open(main);
        MsgNoticeActivity screen = notices.get();
        assertTrue(UserSession.isVibrateRemind());
        assertTrue(UserSession.isVoiceRemind());
        assertTrue(UserSession.isMsgNotice());
        assertTrue(screen.findViewById(R.id.switch_show_detail).isShown());

        tapSwitch(screen.findViewById(R.id.switch_voice_tip));
        tapSwitch(screen.findViewById(R.id.switch_show_detail));
        assertFalse(UserSession.isVoiceRemind());
        assertFalse(UserSession.isDetailMsg());
        // an SMS in the background: a silent notice that vibrates, without its sender and text
        Notification notice = smsInTheBackground(notices, "13966660001", "Meeting moved to 3pm").get(0);
        assertEquals(screen.getString(R.string.app_name), notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(screen.getString(R.string.text_title_new_message), notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        NotificationChannel channel = manager().getNotificationChannel(notice.getChannelId());
        assertNull(channel.getSound());
        assertTrue(channel.shouldVibrate());

        tapSwitch(screen.findViewById(R.id.switch_vibration));
        assertFalse(UserSession.isVibrateRemind());
        tapSwitch(screen.findViewById(R.id.switch_receive));
        assertFalse(UserSession.isMsgNotice());
        assertFalse(screen.findViewById(R.id.switch_show_detail).isShown());
        assertFalse(screen.findViewById(R.id.text_msg_detail_des).isShown());
        // no notice for the next one
        assertEquals(1, smsInTheBackground(notices, "13966660002", "Lunch?").size());

        click(screen, R.id.left_btn);
        assertTrue(screen.isFinishing());
        back(notices, main);
        MsgNoticeActivity again = open(main).get();
        assertFalse(checked(again, R.id.switch_vibration));
        assertFalse(checked(again, R.id.switch_voice_tip));
        assertFalse(checked(again, R.id.switch_receive));
        assertFalse(again.findViewById(R.id.switch_show_detail).isShown());
    }

    /**
     * With the app in the background, the SMS arrives and is stored; the notices shown then.
     */
    private static List<Notification> smsInTheBackground(ActivityController<MsgNoticeActivity> notices,
                                                         String from, String body) throws InterruptedException {
        notices.pause();
        EventLog events = EventLog.listen();
        IncomingSms.deliver(AppHost.app(), from, body);
        AppHost.idleUntil(() -> events.saw(600025), 5000);
        notices.resume();
        return shadowOf(manager()).getAllNotifications();
    }

    private static NotificationManager manager() {
        return (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ActivityController<MsgNoticeActivity> open(ActivityController<MainActivity> main)
            throws InterruptedException {
        click(main.get(), R.id.layout_new_msg);
        return follow(main, MsgNoticeActivity.class);
    }

    private static boolean checked(MsgNoticeActivity screen, int id) {
        return ((ItemSwitchView) screen.findViewById(id)).isChecked();
    }
}
