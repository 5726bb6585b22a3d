package cn.com.valvirio.mms;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.service.LoadDataService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A3: on its first start the main screen asks for the app's permissions; once the user allows
 * them it loads the data, asks to be spared battery optimisation, checks the version with the
 * upgrade server and then, notifications being off, offers to open their settings.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupPermissionsTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void allowingThePermissionsRunsTheStartupSteps() throws Exception {
        AppHost.installPhone();
        NotificationManager notifications = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        MainActivity activity = AppHost.launchMain().get();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(AppConstants.requiredPermissions).containsAll(Arrays.asList(request.requestedPermissions)));
        assertTrue(AppHost.allowRequestedPermissions(activity));

        assertTrue(startedService(LoadDataService.class));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, settings.getAction());

        String noticeTitle = activity.getString(R.string.main_notice_off_title);
        AppHost.idleUntil(() -> AppHost.describeScreen().contains(noticeTitle), 10000);
        assertTrue(AppHost.describeScreen().contains(noticeTitle));
    }

    private static boolean startedService(Class<?> type) {
        for (Intent intent : shadowOf(AppHost.app()).getAllStartedServices()) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }
}
