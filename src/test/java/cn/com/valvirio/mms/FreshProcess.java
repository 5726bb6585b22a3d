package cn.com.valvirio.mms;

import cn.com.valvirio.mms.helper.ActivityLifecycleTracker;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.xutils.DbManager;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.x;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each test runs the app as a newly started process. Robolectric creates a new App for every test
 * in the same JVM, but what a process keeps in static fields would still hold the previous test's:
 * xUtils' application and open databases, EventBus' default bus (App installs it once; see also
 * ShadowEventBusBuilder) and the activity counts of ActivityLifecycleTracker (the previous test's
 * activities were never paused). Before each application is created, they are cleared as a new
 * process starts them.
 */
public final class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            for (DbManager db : new ArrayList<>(((Map<?, DbManager>) field(
                    Class.forName("org.xutils.db.DbManagerImpl"), "DAO_MAP").get(null)).values())) {
                db.close();
            }
            // A request of the previous test still under way may be the first to load ErrorCodes,
            // whose static strings come from x.app(): once that fails the class stays broken for
            // the JVM, so it is loaded while the previous application is still set.
            if (field(x.Ext.class, "app").get(null) != null) {
                // the previous process's tasks still under way end with it: their answers would
                // otherwise land in the new process (rooms in its database, events on its bus)
                ThreadPoolExecutor tasks = ((PriorityExecutor) field(Class.forName("org.xutils.common.task.TaskProxy"),
                        "sDefaultExecutor").get(null)).getThreadPoolExecutor();
                long end = System.currentTimeMillis() + 5000;
                while ((tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
                    Thread.sleep(10);
                }
                Class.forName("cn.com.valvirio.mms.config.ErrorCodes", true, FreshProcess.class.getClassLoader());
                // a push download or silent login of the previous test marks itself running until
                // its end is posted to the main thread, and that post is dropped with the test:
                // a new process starts with neither running
                Object downloadTask = field(cn.com.valvirio.mms.helper.PushMessageHandler.class, "downloadTask").get(null);
                field(downloadTask.getClass(), "running").set(downloadTask, false);
                field(cn.com.valvirio.mms.helper.AccountApi.class, "silentLoginRunning").set(null, false);
            }
            field(x.Ext.class, "app").set(null, null);
            field(EventBus.class, "defaultInstance").set(null, null);
            field(com.valvirio.vdk.input.ToastUtils.class, "toast").set(null, null);
            field(ActivityLifecycleTracker.class, "resumedCount").set(null, new AtomicInteger());
            field(ActivityLifecycleTracker.class, "startedCount").set(null, new AtomicInteger());
            field(ActivityLifecycleTracker.class, "currentActivity").set(null, null);
            field(com.valvirio.vpush.PushClient2.class, "instance").set(null, null);
            // the key-value stores stay bound to the previous application's files
            com.tencent.mmkv.MMKV.onExit();
            // a click in a test that failed leaves ButterKnife's clicks off until its post runs
            field(butterknife.internal.DebouncingOnClickListener.class, "enabled").set(null, true);
            field(cn.com.valvirio.mms.helper.UserSession.class, "currentUser").set(null, null);
            field(cn.com.valvirio.mms.helper.IAppServiceClient.class, "instance").set(null, null);
            field(cn.com.valvirio.mms.config.AppConstants.class, "loggedIn").set(null, false);
            field(cn.com.valvirio.mms.config.AppConstants.class, "syncing").set(null, false);
            field(cn.com.valvirio.mms.config.AppConstants.class, "lastSyncTime").set(null, 0L);
            // the ring's player and asset belong to the previous application
            field(cn.com.valvirio.mms.helper.InviteMusicManager.class, "instance").set(null, null);
            // the crash sender keeps the first application; the crash handler chains the previous one
            app.crash.sender.CrashSender.instance = null;
            Thread.setDefaultUncaughtExceptionHandler(null);
            // FileProvider keeps the roots it read from the first application's directories
            ((Map<?, ?>) field(android.support.v4.content.FileProvider.class, "sCache").get(null)).clear();
            // the open swipe rows belong to the previous process's screens
            ((java.util.List<?>) field(cn.com.valvirio.mms.helper.SlideLayoutManager.class, "layouts")
                    .get(cn.com.valvirio.mms.helper.SlideLayoutManager.getInstance())).clear();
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
