package cn.com.valvirio.mms;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.xutils.DbManager;
import org.xutils.x;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * Each test runs the app as a newly started process: Robolectric creates a new App for every test
 * in the same JVM, while the libraries that keep the process's application statically (xUtils'
 * x.Ext, its open databases, EventBus' default bus) would still hold the previous test's. Before
 * each application is created, they are cleared as a new process starts them empty.
 */
public final class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field databases = Class.forName("org.xutils.db.DbManagerImpl").getDeclaredField("DAO_MAP");
            databases.setAccessible(true);
            for (DbManager db : new ArrayList<>(((Map<?, DbManager>) databases.get(null)).values())) {
                db.close();
            }
            clear(x.Ext.class, "app");
            clear(EventBus.class, "defaultInstance");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
