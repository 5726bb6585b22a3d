package cn.com.valvirio.mms;

import android.content.Intent;

import cn.com.valvirio.mms.helper.TaskPlanManager;
import cn.com.valvirio.mms.service.TaskPlanService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A8: the task plan service the app starts takes a delayed plan and sends its event when the
 * time comes.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskPlanTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void delayedPlanSendsItsEvent() throws Exception {
        AppHost.installPhone();
        AppHost.launchMain();
        EventLog events = EventLog.listen();

        // The system starts the service the app asked for, then hands it the plan.
        Intent start = nextServiceIntent(TaskPlanService.class);
        ServiceController<TaskPlanService> service = Robolectric.buildService(TaskPlanService.class, start).create();
        service.withIntent(start).startCommand(0, 1);
        TaskPlanManager.scheduleDelayed(600003, "plan", 1);
        Intent plan = nextServiceIntent(TaskPlanService.class);
        assertEquals(3, plan.getByteExtra(TaskPlanService.KEY_TYPE, (byte) 0));
        service.withIntent(plan).startCommand(0, 2);

        AppHost.idleUntil(() -> events.saw(600003), 5000);
        assertTrue(events.saw(600003));
    }

    private static Intent nextServiceIntent(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(AppHost.app()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }
}
