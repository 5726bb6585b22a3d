/*
 * Keeps a background service alive that loads app data and syncs phone contacts. onCreate
 * registers a contacts observer and an EventBus subscriber, and onDestroy undoes both. Every start
 * command launches a LoadDataInitializer task. A code 100002 event on the bus triggers a contact
 * sync through syncContacts, which reuses one ContactsSyncTask and lets only one sync run at a
 * time. The static start and stop methods start and stop the service.
 */
package cn.com.valvirio.mms.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.com.valvirio.mms.helper.ContactSync;
import cn.com.valvirio.mms.core.Params;
import cn.com.valvirio.mms.observer.PhoneContactObserver;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.PermissionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.task.AbsTask;
import org.xutils.common.task.Priority;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 加载数据
 */
public class LoadDataService extends Service {

    /**
     * Must be true for syncContacts to start anything, and it starts false. It is volatile, so a
     * write from one thread is seen by the EventBus background thread that reads it.
     */
    volatile boolean running;

    @Override
    public void onCreate() {
        super.onCreate();
        PhoneContactObserver.register(x.app());
        EventBus.getDefault().register(this);
        Log.d("SyncContactsDiff", "onCreate    服务被创建");
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed. Each start command
     * runs a new initializer task.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        x.task().start(new LoadDataInitializer(this));
        return START_STICKY;
    }

    /**
     * Runs on an EventBus background thread. The first argument must be a Boolean, since it is
     * cast and unboxed; it is passed on as the first-sync flag.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void handleMessage(Params params) {
        switch (params.getCode()) {
            case 100002: {
                boolean needDelay = (boolean) params.getFirstArg();
                syncContacts(needDelay);
                break;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PhoneContactObserver.unregister(x.app());
        EventBus.getDefault().unregister(this);
        Log.d("SyncContactsDiff", "onDestroy: ");
    }

    private final ContactsSyncTask contactsSyncTask = new ContactsSyncTask();

    /**
     * Skips the sync when there is no permission to read contacts or while running is false. The
     * task's running flag is checked and set under the task's lock, so two callers can't both
     * start the shared task. A call made while a sync runs is dropped, not queued.
     */
    void syncContacts(boolean first) {
        if (!PermissionUtils.hasPermission(Manifest.permission.READ_CONTACTS)) {
            LogUtil.w("Sync contacts fail. No permission to read contacts.");
            return;
        }

        if (!running) {
            Log.d("SyncContactsDiff", "任务被停止了");
            return;
        }
        synchronized (contactsSyncTask) {
            if (contactsSyncTask.running) {
                return;
            }
            contactsSyncTask.setFirst(first);
            contactsSyncTask.setRunning(true);
        }
        x.task().start(contactsSyncTask);
    }

    /**
     * 加载数据
     */
    abstract static class InitDataTask extends AbsTask<Boolean> {
        /**
         * Subclasses supply initData, which runs on a background thread at BG_TOP priority. Any
         * throwable it raises is only logged by onError.
         */
        @Override
        protected Boolean doBackground() throws Throwable {
            initData();
            return true;
        }

        @Override
        protected void onSuccess(Boolean result) {
            // ignore
        }

        @Override
        protected void onError(Throwable e, boolean isCallbackError) {
            LogUtil.e("Load data service error. isCallbackError = " + isCallbackError, e);
        }

        @Override
        public Priority getPriority() {
            return Priority.BG_TOP;
        }

        public abstract void initData();
    }

    /**
     * 同步联系人信息
     */
    private static class ContactsSyncTask extends AbsTask<Boolean> {

        /**
         * Checked and set under the lock on this task in syncContacts. It is true from the moment
         * a sync is accepted until doBackground finishes or onError runs.
         */
        private boolean running;

        private void setRunning(boolean running) {
            this.running = running;
        }

        private boolean first;

        public void setFirst(boolean first) {
            this.first = first;
        }

        @Override
        protected Boolean doBackground() throws Throwable {
            LogUtil.d("Start synchronizing contacts.");
            LogUtil.d("SyncContactsDiff doBackground = ");
            ContactSync.syncContacts(first);

            // Cleared here, so a new sync can start as soon as the background work ends; onSuccess
            // runs later and leaves the flag to that next sync.
            setRunning(false);
            return true;
        }

        @Override
        protected void onSuccess(Boolean result) {
            LogUtil.d("Contacts sync success.");
            EventSender.send(100020);
        }

        @Override
        protected void onError(Throwable e, boolean isCallbackError) {
            // Clearing the flag on error as well keeps a failed sync from blocking every later
            // one.
            setRunning(false);
            LogUtil.e("Contacts sync error.", e);
        }

        @Override
        public Priority getPriority() {
            return Priority.BG_LOW;
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoadDataService.class);
        context.startService(intent);
    }


    /**
     * 停止加载数据
     */
    public static void stop(Context context) {
        Intent intent = new Intent(context, LoadDataService.class);
        context.stopService(intent);
        Log.d("SyncContactsDiff", "stopLoadDataService    服务被销毁");
    }

}
