package cn.com.valvirio.mms;

import cn.com.valvirio.mms.helper.ActivityLifecycleTracker;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.xutils.DbManager;
import org.xutils.x;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each test runs the app as a newly started process. Robolectric creates a new App for every test
 * in the same JVM, but what a process keeps in static fields would still hold the previous test's:
 * xUtils' application and open databases and the activity counts of ActivityLifecycleTracker (the
 * previous test's activities were never paused). Before each application is created, they are
 * cleared as a new process starts them. (EventBus' default bus: see ShadowEventBusBuilder.)
 */
public final class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            for (DbManager db : new ArrayList<>(((Map<?, DbManager>) field(
                    Class.forName("org.xutils.db.DbManagerImpl"), "DAO_MAP").get(null)).values())) {
                db.close();
            }
            field(x.Ext.class, "app").set(null, null);
            field(com.valvirio.vdk.input.ToastUtils.class, "toast").set(null, null);
            field(ActivityLifecycleTracker.class, "resumedCount").set(null, new AtomicInteger());
            field(ActivityLifecycleTracker.class, "startedCount").set(null, new AtomicInteger());
            field(ActivityLifecycleTracker.class, "currentActivity").set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
