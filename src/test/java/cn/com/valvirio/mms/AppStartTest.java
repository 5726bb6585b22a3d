package cn.com.valvirio.mms;

import android.content.BroadcastReceiver;
import android.content.Intent;

import cn.com.valvirio.mms.core.Params;
import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.helper.ActivityLifecycleTracker;
import cn.com.valvirio.mms.receivers.AppReceiver;
import cn.com.valvirio.mms.receivers.IsDebugReceiver;
import cn.com.valvirio.mms.receivers.UnlockReceiver;
import cn.com.valvirio.mms.service.ScreenService;
import cn.com.valvirio.mms.service.TaskPlanService;

import com.valvirio.vpush.PushClient2;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A1: App.onCreate sets up the database, the push client, the event bus, the receivers, the
 * activity tracker and, in the background, task plans and the screen service.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void appStartSetsUpTheAppWideParts() throws Exception {
        App app = AppHost.app();

        assertNotNull(DBHelper.getDbManager());
        assertEquals("0", ConfigDao.getValue("del_read"));
        assertNotNull(PushClient2.getInstance());
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(Params.class));

        List<Class<?>> receivers = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            receivers.add(receiver.getClass());
        }
        assertTrue(receivers.contains(AppReceiver.class));
        assertTrue(receivers.contains(UnlockReceiver.class));
        assertTrue(receivers.contains(IsDebugReceiver.class));

        AppHost.idleUntil(() -> startedServices(app).contains(ScreenService.class.getName()), 5000);
        List<String> services = startedServices(app);
        assertTrue(services.contains(TaskPlanService.class.getName()));
        assertTrue(services.contains(ScreenService.class.getName()));

        MainActivity activity = AppHost.launchMain().get();
        assertSame(activity, ActivityLifecycleTracker.getCurrentActivity());
    }

    private static List<String> startedServices(App app) {
        List<String> names = new ArrayList<>();
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent() != null) {
                names.add(intent.getComponent().getClassName());
            }
        }
        return names;
    }
}
