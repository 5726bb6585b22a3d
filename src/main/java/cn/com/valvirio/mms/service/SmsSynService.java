/*
 * Runs SMS synchronization between the local store and the cloud on an xUtils background task, one
 * run at a time. onStartCommand reads the mode from ConfigDao and hands it to the single SyncTask
 * instance. The task's running flag blocks overlapping runs. The task's callbacks clear that flag,
 * and only a successful run marks the first sync as done and records its time.
 */
package cn.com.valvirio.mms.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.database.dao.SmsSynDao;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.helper.SmsSyncManager;

import org.xutils.common.task.AbsTask;
import org.xutils.common.task.Priority;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 同步短信服务
 */
public class SmsSynService extends Service {

    private final SyncTask syncTask = new SyncTask();

    @Override
    public IBinder onBind(Intent intent) {
        throw null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean isSynFirst = ConfigDao.getBoolean("syn_first", true);
        // Only the first sync uses the stored syn_type. Once syn_first is false, every later start
        // uses type 2, the merge mode.
        int type = 2;
        if (isSynFirst) {
            type = ConfigDao.getInt("syn_type", 2);
        }
        LogUtil.i("开始同步短信，是否是第一次同步 ： " + isSynFirst +
                " sync sms type is : " + type);

        // The check and the set of running share one lock, so two quick starts cannot both launch
        // the task. A start that arrives during a run returns without queuing another run.
        synchronized (syncTask) {
            if (syncTask.running) {
                return START_STICKY;
            }
            syncTask.setFirst(isSynFirst);
            syncTask.setSynType(type);
            syncTask.setRunning(true);
        }
        x.task().start(syncTask);

        return START_STICKY;
    }

    private class SyncTask extends AbsTask<Boolean> {
        private boolean firstSync;
        private int syncType;
        private boolean running;

        private void setRunning(boolean running) {
            this.running = running;
        }

        public void setFirst(boolean first) {
            this.firstSync = first;
        }

        public void setSynType(int synType) {
            this.syncType = synType;
        }

        @Override
        protected Boolean doBackground() throws Throwable {
            // A first sync calls SmsSynDao.delAll before any of the three modes runs.
            if (firstSync) {
                SmsSynDao.delAll();
            }
            if (syncType == 0) {
                //本地覆盖云端, 此方式肯定是第一次
                LogUtil.i("本地覆盖云端, 此方式肯定是第一次");
                SmsSyncManager.deleteSmsFromCloud(SmsSyncManager.fetchUnSyncMsgIds(true));
                SmsSyncManager.syncLocalDataToCloud(true);

            } else if (syncType == 1) {
                LogUtil.i("云端覆盖本地, 此方式肯定是第一次");
                SmsDbHelper.clearLocalSms();
                SmsSyncManager.syncFromCloud(true);

            } else {
                LogUtil.i("本地云端合并");
                // Merge mode pushes local data before it pulls from the cloud, and both steps get
                // the firstSync flag.
                SmsSyncManager.syncLocalDataToCloud(firstSync);
                SmsSyncManager.syncFromCloud(firstSync);
            }
            return true;
        }

        @Override
        protected void onSuccess(Boolean result) {
            setRunning(false);

            ConfigDao.putBoolean("syn_first", false);
            ConfigDao.save("syn_last_time", System.currentTimeMillis());
        }

        @Override
        protected void onError(Throwable ex, boolean isCallbackError) {
            // An error only clears the flag. syn_first stays true, so the next start takes the
            // first-sync path again, including delAll and the stored syn_type.
            setRunning(false);
        }

        @Override
        public Priority getPriority() {
            return Priority.BG_LOW;
        }
    }
}
