package cn.com.valvirio.mms;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertTrue;

/**
 * The start command (README): runs the app in Robolectric with the stand-in server and the phone's
 * providers, App.onCreate, then MainActivity through its lifecycle, and prints what the screen
 * shows. {@code mvn -B -ntp test -Dtest=StartApp}
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void start() {
        AppHost.installPhone();
        MainActivity activity = AppHost.launchMain().get();
        // First start: the user allows what the app asks for.
        AppHost.allowRequestedPermissions(activity);
        String screen = AppHost.describeScreen();
        System.out.println("==== The screen ====\n" + screen + "====================");
        assertTrue(screen.contains("text_tab_sms"));
    }
}
