package cn.com.valvirio.mms;

import android.Manifest;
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

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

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
        // On a first start the app holds no phone-state permission yet
        shadowOf(AppHost.app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        NotificationManager notifications = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        MainActivity activity = AppHost.launchMain().get();

        // The startup request shows alone: the phone-state one of the login waits for its answer
        List<String> asked = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(Arrays.asList(AppConstants.requiredPermissions).containsAll(asked));
        assertTrue(asked.contains(Manifest.permission.CAMERA) && asked.contains(Manifest.permission.READ_PHONE_STATE));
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
