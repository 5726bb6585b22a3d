package cn.com.valvirio.mms;

import android.content.Intent;

import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.EventSender;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A6: the app-wide handler answers a forced logout (the account signed in elsewhere): the user is
 * logged out and told so over the current screen; confirming brings back the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppEventsTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void forcedLogoutIsShownAndLeadsBackToTheMainScreen() {
        AppHost.installPhone();
        MainActivity activity = AppHost.launchMain().get();
        EventLog events = EventLog.listen();

        EventSender.send(500025);
        AppHost.idle();

        assertFalse(UserSession.isLoggedIn());
        String message = activity.getString(R.string.force_logout);
        assertTrue(AppHost.describeScreen().contains(message));

        AppHost.clickText(activity.getString(R.string.sure));

        assertTrue(events.saw(500037));
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
