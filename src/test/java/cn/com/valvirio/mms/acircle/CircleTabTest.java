package cn.com.valvirio.mms.acircle;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.helper.UserSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import standin.server.StandInServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CircleTabTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = AppHost.startServer();
    }

    @Test
    public void circleTabShowsThreeSections() throws Exception {
        // H1
        AppHost.installPhone();
        CircleUsers.login(server, "13800000001");
        String me = UserSession.getAppToken();
        String other = CircleUsers.otherPhone(server, "13900000002");
        CircleUsers.call(server, MmsAction.UPDATE_GROUP_SETTINGS, me, "groupName", "Readers", "isOpen", "1", "isPush", "1");
        String hikers = CircleUsers.call(server, MmsAction.UPDATE_GROUP_SETTINGS, other, "groupName", "Hikers", "isOpen", "1", "isPush", "1").getString("groupId");
        CircleUsers.call(server, MmsAction.ADD_GROUP_MEMBER, other, "groupId", hikers, "targetMobile", "13800000001");

        MainActivity activity = AppHost.launchMain().get();
        activity.findViewById(R.id.text_tab_circle).performClick();
        AppHost.idleUntil(() -> AppHost.describeScreen().contains("Hikers"), 5000);
        System.out.println(AppHost.describeScreen());
        assertTrue(AppHost.describeScreen().contains("Readers"));
    }
}
