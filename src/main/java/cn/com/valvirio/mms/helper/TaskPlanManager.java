/*
 * Schedules app events to be sent now, after a delay, or repeatedly, storing each plan through
 * TaskPlanDao and running it on one Timer. The static entry points check their times in seconds,
 * convert them to milliseconds and start TaskPlanService with an Intent that carries type, optWhat
 * and data. The save methods store or update a plan and schedule a OneShotTask or RepeatTask, and
 * the tasks map holds the live task under the plan id. restoreTasks rebuilds the timers from the
 * store, and runNetworkTasks sends stored network plans in batches. Task type 1 is repeating, 2
 * immediate and 3 delayed, both in Intent extras and in stored plans.
 */
package cn.com.valvirio.mms.helper;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import cn.com.valvirio.mms.database.dao.TaskPlanDao;
import cn.com.valvirio.mms.database.dto.TaskPlanDto;
import cn.com.valvirio.mms.service.TaskPlanService;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.x;

public class TaskPlanManager {
    private static TaskPlanManager instance;

    /**
     * One Timer thread runs every task in turn, so a slow task delays those after it.
     */
    private Timer timer = new Timer("TaskPlan");
    /**
     * Live timer tasks keyed by plan id. The save, cancel, restore and network methods synchronize
     * on this map, which also serializes their plan store updates.
     */
    private final SparseArray<TimerTask> tasks = new SparseArray<>();

    public static TaskPlanManager getInstance() {
        if (instance == null) {
            instance = new TaskPlanManager();
        }
        return instance;
    }

    /**
     * 启动任务调度服务
     */
    public static void startService(Context context) {
        Intent intent = new Intent(context, TaskPlanService.class);
        context.startService(intent);
    }

    /**
     * 立即执行的任务
     */
    public static void executeNow(final int optWhat, String data) {
        Context context = x.app();
        Intent startIntent = new Intent(context, TaskPlanService.class);
        // Type 2 marks an immediate task, matching the type that saveImmediateTask stores.
        startIntent.putExtra("key_type", (byte) 2);
        startIntent.putExtra("key_optwhat", optWhat);
        startIntent.putExtra("key_data", data);
        context.startService(startIntent);
    }

    /**
     * 重复执行的任务
     *
     * @param period  执行间隔 (s秒). 注意 (period <= 3600 && 3600 % period == 0)
     */
    public static void scheduleRepeating(final int optWhat, String data, int period) {
        // period is in seconds and must divide an hour: 600 passes because 3600 % 600 == 0, while
        // 700 or 7200 throw. A period of 0 throws ArithmeticException from the modulo.
        if (period > 3600 || 3600 % period != 0) {
            throw new RuntimeException("Param period must be (period <= 3600 && 3600 % period == 0)");
        }
        Context context = x.app();
        Intent startIntent = new Intent(context, TaskPlanService.class);
        startIntent.putExtra("key_type", (byte) 1);
        // Seconds are converted to milliseconds, which computeAlignDelay expects; 600 becomes
        // 600000.
        long period_l = (long) period * 1000;
        startIntent.putExtra("key_period", period_l);
        startIntent.putExtra("key_optwhat", optWhat);
        startIntent.putExtra("key_data", data);
        context.startService(startIntent);
    }

    /**
     * 延时执行的任务
     *
     * @param delay   延时间隔 (s秒). 注意 (delay > 0)
     */
    public static void scheduleDelayed(final int optWhat, String data, int delay) {
        if (delay <= 0) {
            throw new RuntimeException("Param delay must be (delay > 0)");
        }
        Context context = x.app();
        Intent startIntent = new Intent(context, TaskPlanService.class);
        startIntent.putExtra("key_type", (byte) 3);
        // The long cast keeps large delays from overflowing int: 3000000 s times 1000 is beyond
        // int range but fits in a long.
        long delay_l = (long) delay * 1000;
        startIntent.putExtra("key_delay", delay_l);
        startIntent.putExtra("key_optwhat", optWhat);
        startIntent.putExtra("key_data", data);
        context.startService(startIntent);
    }

    /**
     * 智能模式：有网络则延时发送；无网络立即发送。
     *
     * @param delay   延时间隔 (s秒). 注意 (delay > 0)
     */
    public static void scheduleAuto(int optWhat, String data, int delay) {
        // Without a network the event is sent at once, and delay is then neither used nor checked.
        if (NetworkUtil.isNetworkAvailable()) {
            scheduleDelayed(optWhat, data, delay);
        } else {
            executeNow(optWhat, data);
        }
    }

    /**
     * Cancels every held timer task and empties the map. Only with clearTaskStore are the stored
     * plans also deleted; otherwise restoreTasks can bring them back.
     */
    public void cancelAll(boolean clearTaskStore) {
        for (int i = 0; i < tasks.size(); i++) {
            TimerTask timerTask = tasks.valueAt(i);
            timerTask.cancel();
        }
        tasks.clear();
        if (clearTaskStore) {
            TaskPlanDao.delete(TaskPlanDto.class);
        }
    }

    private void scheduleDelayTask(long delay, TaskPlanDto item) {
        // Any task already held for this plan id is cancelled first, so one id never has two live
        // tasks.
        TimerTask timerTask = tasks.get(item.getId());
        if (timerTask != null) {
            timerTask.cancel();
        }
        OneShotTask object = new OneShotTask(this, item);
        tasks.put(item.getId(), object);
        // delay is in milliseconds; a negative value makes Timer.schedule throw
        // IllegalArgumentException.
        timer.schedule(object, delay);
    }

    private void scheduleRepeatTask(long delay, long period, TaskPlanDto item) {
        TimerTask timerTask = tasks.get(item.getId());
        if (timerTask != null) {
            timerTask.cancel();
        }
        RepeatTask object = new RepeatTask(this, item);
        tasks.put(item.getId(), object);
        // With fixed-rate scheduling, runs that fall behind are caught up in quick succession to
        // keep the long-term rate.
        timer.scheduleAtFixedRate(object, delay, period);
    }

    /**
     * 取消任务
     */
    public void cancelTask(int id) {
        // The stored plan is deleted even when no timer task is held for id.
        synchronized (tasks) {
            TimerTask timerTask = tasks.get(id);
            if (timerTask != null) {
                timerTask.cancel();
                tasks.remove(id);
            }
            TaskPlanDao.delete(id);
        }
    }

    public void cancelTaskByOptWhat(int optWhat) {
        // Only the one plan that getTaskPlanByOptWhat returns for this optWhat is cancelled.
        TaskPlanDto taskPlan = TaskPlanDao.getTaskPlanByOptWhat(optWhat);
        if (taskPlan != null) {
            cancelTask(taskPlan.getId());
        }
    }

    /**
     * Stores or refreshes one type 2 plan per optWhat with the current time as its creation time.
     * Nothing is put on the timer here.
     */
    public void saveImmediateTask(int optWhat, String data) {
        synchronized (tasks) {
            TaskPlanDto exist = TaskPlanDao.getTaskPlanByOptWhat(optWhat);
            if (exist == null) {
                exist = new TaskPlanDto();
                exist.setTaskType((byte) 2);
                exist.setOptWhat(optWhat);
                exist.setData(data);
                exist.setCreateTime(System.currentTimeMillis());
                TaskPlanDao.saveBindId(exist);
            } else {
                exist.setTaskType((byte) 2);
                exist.setOptWhat(optWhat);
                exist.setData(data);
                exist.setCreateTime(System.currentTimeMillis());
                TaskPlanDao.update(exist);
            }
        }
    }

    /**
     * 保存延时任务
     *
     * @param updateExisting 为 true 时查找并更新同一 optWhat 的已有任务
     */
    public void saveDelayedTask(long delay, int optWhat, String data, boolean updateExisting) {
        // With updateExisting false, a new row is always added, so several delayed plans can share
        // one optWhat.
        synchronized (tasks) {
            TaskPlanDto exist = null;
            if (updateExisting) {
                exist = TaskPlanDao.getTaskPlanByOptWhat(optWhat);
            }
            if (exist == null) {
                exist = new TaskPlanDto();
                exist.setTaskType((byte) 3);
                // The delay in milliseconds is stored with the creation time so that restoreTasks
                // can work out the time left.
                exist.setDelayTime(delay);
                exist.setOptWhat(optWhat);
                exist.setData(data);
                exist.setCreateTime(System.currentTimeMillis());
                // The id read afterwards by scheduleDelayTask is the map key, so this save has to
                // leave it set.
                TaskPlanDao.saveBindId(exist);
            } else {
                exist.setTaskType((byte) 3);
                exist.setDelayTime(delay);
                exist.setOptWhat(optWhat);
                exist.setData(data);
                exist.setCreateTime(System.currentTimeMillis());
                TaskPlanDao.update(exist);
            }
            scheduleDelayTask(delay, exist);
        }
    }

    /**
     * 保存重复任务
     */
    public void saveRepeatingTask(long period, int optWhat, String data) {
        synchronized (tasks) {
            TaskPlanDto exist = TaskPlanDao.getTaskPlanByOptWhat(optWhat);
            // The first run waits for the next aligned point in the hour rather than a full
            // period, and that first wait is what gets stored as the delay time.
            long delay = computeAlignDelay(period);
            if (exist == null) {
                exist = new TaskPlanDto();
                exist.setTaskType((byte) 1);
                exist.setDelayTime(delay);
                exist.setPeriod(period);
                exist.setOptWhat(optWhat);
                exist.setData(data);
                exist.setCreateTime(System.currentTimeMillis());
                TaskPlanDao.saveBindId(exist);
            } else {
                exist.setTaskType((byte) 1);
                exist.setPeriod(period);
                exist.setDelayTime(delay);
                exist.setOptWhat(optWhat);
                exist.setData(data);
                exist.setCreateTime(System.currentTimeMillis());
                TaskPlanDao.update(exist);
            }
            scheduleRepeatTask(delay, period, exist);
        }
    }

    /**
     * 从持久化仓库恢复任务
     */
    public void restoreTasks() {
        synchronized (tasks) {
            // Held timer tasks are dropped but stored plans are kept, so calling this again
            // doesn't double-schedule anything.
            cancelAll(false);

            List<TaskPlanDto> list = TaskPlanDao.findTaskPlan();
            if (list == null || list.isEmpty()) {
                return;
            }

            List<TaskPlanDto> expiredList = new ArrayList<>();

            for (TaskPlanDto item : list) {
                // A 60000 ms delay created 45000 ms ago is rescheduled with 15000 ms left. Once
                // 60000 ms or more have passed, or the creation time lies ahead of the clock, the
                // plan counts as expired and is deleted without firing.
                if (item.getTaskType() == 3) {
                    long elapsed = System.currentTimeMillis() - item.getCreateTime();
                    if (elapsed >= 0 && elapsed < item.getDelayTime()) {
                        scheduleDelayTask(item.getDelayTime() - elapsed, item);
                    } else {
                        expiredList.add(item); // 当前状态任务已经过期
                    }
                } else if (item.getTaskType() == 1) {
                    // Repeating plans are realigned from the current time, and their stored delay
                    // is ignored. Type 2 plans are neither scheduled nor deleted here.
                    long period = item.getPeriod();
                    scheduleRepeatTask(computeAlignDelay(period), period, item);
                }
            }

            TaskPlanDao.delete(expiredList);
        }
    }

    /**
     * 对齐一个小时
     *
     * @param period 间隔毫秒数，须整除一小时
     * @return 距下一个对齐时刻的毫秒数
     */
    private long computeAlignDelay(long period) {
        Calendar cal = Calendar.getInstance();
        // Milliseconds past the start of the current hour, built from minutes and seconds only, so
        // the millisecond within the second is ignored.
        long delayFromHour = (cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND)) * 1000;
        // The number of periods in an hour; a period of 900000 ms gives 4.
        long denominator = 3600000 / period;
        long multiple = 1;
        // At 12:20:00, delayFromHour is 1200000. The multiples of 900000 give 900000, which is too
        // small, and then 1800000, so the wait is 600000 ms and the first run lands on 12:30. At
        // exactly 12:15:00 the wait is 0.
        while (multiple <= denominator) {
            long x2 = period * multiple;
            if (x2 >= delayFromHour) {
                return x2 - delayFromHour;
            }
            ++multiple;
        }
        // When period divides an hour, the last multiple is 3600000, which always reaches
        // delayFromHour, so the loop returns. Only a non-dividing period, or one longer than an
        // hour, ends here and starts at once.
        return 0;
    }

    /**
     * 运行网络的任务
     */
    public void runNetworkTasks() {
        // The list is read before the lock is taken; only the sending and deleting run under it.
        List<TaskPlanDto> netWorkTasks = TaskPlanDao.findNetworkTaskPlan();
        if (netWorkTasks == null || netWorkTasks.isEmpty()) {
            return;
        }

        synchronized (tasks) {
            List<TaskPlanDto> finishList = new ArrayList<>();
            for (TaskPlanDto item : netWorkTasks) {
                // After every 5 sent plans, those 5 are deleted and the thread sleeps 5 s while
                // holding the tasks lock, so saves and cancels wait meanwhile. With 12 plans,
                // deletes happen after plans 5 and 10 with two pauses, and plans 11 and 12 are
                // deleted at the end.
                if (finishList.size() >= 5) {
                    TaskPlanDao.delete(finishList);
                    finishList.clear();
                    MmsUtils.sleep(5000L);
                }

                finishList.add(item);
                // Each event is sent before its plan is deleted from the store.
                EventSender.send(item.getOptWhat(), item.getData());
            }

            TaskPlanDao.delete(finishList);
        }
    }
}
