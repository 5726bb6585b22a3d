package cn.com.valvirio.mms.atalkie;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;

import com.valvirio.vdk.module.login.activity.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F1: the talkie entry checks the login; a logged-out user is offered the login and comes to the
 * room list after it, a logged-in user goes on to the room list at once.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkieWelcomeTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = AppHost.startServer();
    }

    @Test
    public void loggedOutUserLogsInAndReachesTheRoomList() throws Exception {
        // F1
        Intent start = TalkieWelcomeActivity.createIntent(AppHost.app());
        TalkieWelcomeActivity welcome = Robolectric.buildActivity(TalkieWelcomeActivity.class, start).setup().get();
        View login = welcome.findViewById(R.id.text_login);
        Phones.waitFor(() -> login.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, login.getVisibility());

        Phones.tap(login);
        ShadowActivity.IntentForResult request = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(9006, request.requestCode);

        Phones.login(server, "13800000001");
        shadowOf(welcome).receiveResult(request.intent, Activity.RESULT_OK, new Intent());

        Intent main = shadowOf(welcome).getNextStartedActivity();
        assertEquals(TalkieMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
