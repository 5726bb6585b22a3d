package cn.com.valvirio.mms;

import android.content.Intent;
import android.net.ConnectivityManager;

import cn.com.valvirio.mms.service.ScreenService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertTrue;

/**
 * A9: the receivers the app registers turn a network change and the screen going off into the
 * app's events.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemReceiversTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void networkAndScreenChangesBecomeEvents() throws Exception {
        AppHost.installPhone();
        AppHost.launchMain();
        EventLog events = EventLog.listen();

        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idle();
        assertTrue(events.saw(100007));

        // The screen service the app started listens for the screen going off.
        Robolectric.buildService(ScreenService.class).create();
        AppHost.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppHost.idle();
        assertTrue(events.saw(800008));
    }
}
