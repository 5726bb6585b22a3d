/*
 * Keeps planned tasks through TaskPlanManager. onCreate registers with EventBus. On a background
 * task it restores saved tasks and, if the network is up, waits 3 s and runs the network tasks.
 * Each start intent stores one task chosen by KEY_TYPE, and event 100007 runs the network tasks
 * again.
 */
package cn.com.valvirio.mms.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.com.valvirio.mms.core.Params;
import cn.com.valvirio.mms.helper.TaskPlanManager;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

/**
 * 计划任务服务
 */
public class TaskPlanService extends Service {

    public static final String KEY_TYPE = "key_type";
    public static final String KEY_PERIOD ="key_period";
    public static final String KEY_DELAY = "key_delay";
    public static final String KEY_OPT_WHAT = "key_optwhat";
    public static final String KEY_DATA = "key_data";
    public static final String KEY_OVERWRITE  = "key_overwrite";
    private TaskPlanManager taskManager;

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);

        taskManager = TaskPlanManager.getInstance();
        x.task().run(() -> {
            //加载所有任务到内存
            taskManager.restoreTasks();

            //有网络时运行网络任务
            if(NetworkUtil.isNetworkAvailable()) {
                MmsUtils.sleep(3000);
                taskManager.runNetworkTasks();
            }

        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // type defaults to -1, so an intent without KEY_TYPE stores nothing. optWhat defaults
            // to 100001 when its extra is missing.
            final byte type = intent.getByteExtra(KEY_TYPE, (byte) -1);

            final int optWhat = intent.getIntExtra(KEY_OPT_WHAT, 100001);
            final String data = intent.getStringExtra(KEY_DATA);
            if (type == 1) {//每隔period入库一次

                // A missing period passes -1 to saveRepeatingTask.
                final long period = intent.getLongExtra(KEY_PERIOD, -1L);
                taskManager.saveRepeatingTask(period, optWhat, data);

            } else if (type == 2) {//立即入库一次
                taskManager.saveImmediateTask(optWhat, data);
            } else if (type == 3) {//延迟入库一次
                // A missing delay becomes 0, and a missing overwrite flag becomes true.
                long delay=intent.getLongExtra(KEY_DELAY, 0L);
                boolean  overwrite=intent.getBooleanExtra(KEY_OVERWRITE,true);
                taskManager.saveDelayedTask(delay, optWhat, data,overwrite);
            }
        }
        return START_STICKY;
    }

    /**
     * EventBus ASYNC mode runs this handler on a background thread separate from the poster.
     * Network tasks started by event 100007 therefore do not block the poster.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void handleMainMsg(Params params) {
        switch (params.getCode()) {
            case 100007:
                taskManager.runNetworkTasks();
                break;
        }
    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }
}
