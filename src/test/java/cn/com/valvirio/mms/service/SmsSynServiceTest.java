package cn.com.valvirio.mms.service;

import android.provider.Telephony;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.asetting.SyncDataActivity;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.receivers.PhoneSteps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The SMS cloud: after login (A5), from the sync settings (C21), and in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsSynServiceTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = AppHost.startServer();
    }

    @Test
    public void syncChoiceAfterLoginReplacesTheCloudWithLocalSms() throws Exception {
        // A5: "local replaces cloud" in the dialog MainActivity shows after login.
        CloudSteps.otherDeviceUploads(server, "13712340001", true, new String[]{"cloud-a1", "13800138001", "old cloud", "2"});
        PhoneSteps.smsTab();
        CloudSteps.sms("13800138002", "kept locally", 1, 2000L);
        CloudSteps.login(server, "13712340001");
        CloudSteps.tapText(string(R.string.local_over_cloud));
        // Robolectric's network is mobile data: the app asks first.
        CloudSteps.tapText(string(R.string.sure));

        assertTrue(PhoneSteps.runStartedService(SmsSynService.class));
        CloudSteps.waitFor(() -> !ConfigDao.getBoolean("syn_first", true));
        assertEquals(Arrays.asList("kept locally"), CloudSteps.cloudBodies(server, UserSession.getAppToken()));
    }

    @Test
    public void syncSettingsCloudReplacesLocalSms() throws Exception {
        // C21: the user turns SMS sync on and picks "cloud replaces local".
        CloudSteps.otherDeviceUploads(server, "13712340002", false,
                new String[]{"cloud-b1", "13800138003", "from the cloud", "2"});
        AppHost.installPhone();
        CloudSteps.sms("13800138004", "only here", 1, 3000L);
        CloudSteps.login(server, "13712340002");
        SyncDataActivity screen = Robolectric.buildActivity(SyncDataActivity.class).setup().get();
        AppHost.idle();

        AppHost.touch(screen.findViewById(R.id.switch_sync_mms).findViewById(R.id.img_switch));
        CloudSteps.tapText(string(R.string.sure));
        CloudSteps.tapText(string(R.string.cloud_over_local));
        assertTrue(UserSession.isSyncFlag());

        assertTrue(PhoneSteps.runStartedService(SmsSynService.class));
        CloudSteps.waitFor(() -> !ConfigDao.getBoolean("syn_first", true));
        assertEquals("[address=13800138003 body=from the cloud type=1]",
                PhoneSteps.rows(Telephony.Sms.CONTENT_URI, null, "address", "body", "type").toString());
    }

    @Test
    public void loginInTheBackgroundMergesLocalAndCloudSms() throws Exception {
        // C21: with no screen shown, a login merges at once (sync type 2).
        CloudSteps.otherDeviceUploads(server, "13712340003", true,
                new String[]{"cloud-c1", "13800138005", "sent from the other phone", "1"});
        AppHost.installPhone();
        CloudSteps.sms("13800138006", "received here", 1, 4000L);
        CloudSteps.login(server, "13712340003");

        assertTrue(PhoneSteps.runStartedService(SmsSynService.class));
        CloudSteps.waitFor(() -> !ConfigDao.getBoolean("syn_first", true));
        assertEquals("[address=13800138005 body=sent from the other phone type=2, "
                        + "address=13800138006 body=received here type=1]",
                PhoneSteps.rows(Telephony.Sms.CONTENT_URI, null, "address", "body", "type").toString());
        assertEquals(Arrays.asList("received here", "sent from the other phone"),
                CloudSteps.cloudBodies(server, UserSession.getAppToken()));
        assertFalse(ConfigDao.getBoolean("syn_sms_must", false));
    }

    private static String string(int id) {
        return AppHost.app().getString(id);
    }
}
