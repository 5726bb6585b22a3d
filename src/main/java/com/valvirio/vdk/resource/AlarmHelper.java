package com.valvirio.vdk.resource;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * Builds a PendingIntent for an activity, broadcast or service and registers it with AlarmManager.
 * It returns the PendingIntent so the caller can pass it to cancelAlarm later.
 */
public class AlarmHelper {

    /**
     * 循环打开Activity
     * @see android.app.AlarmManager#setRepeating(int, long, long, PendingIntent)
     */
    public static PendingIntent setActivityRepeating(@NonNull Context context, int requestCode,
                                             @NonNull Class<?> cls,
                                             int flag,
                                             long startTriggerAtMillis,
                                             long intervalMillis) {
        // The intent targets cls explicitly, so no intent filter is needed to resolve it.
        return setActivityRepeating(context, requestCode, createIntent(context, cls), flag, startTriggerAtMillis, intervalMillis);
    }

    /**
     * 循环打开Activity
     * @see android.app.AlarmManager#setRepeating(int, long, long, PendingIntent)
     * @see PendingIntent#FLAG_ONE_SHOT
     * @see PendingIntent#FLAG_NO_CREATE
     * @see PendingIntent#FLAG_CANCEL_CURRENT
     * @see PendingIntent#FLAG_UPDATE_CURRENT
     * @see PendingIntent#FLAG_IMMUTABLE
     */
    public static PendingIntent setActivityRepeating(@NonNull Context context, int requestCode,
                                             @NonNull Intent intent,
                                             int flag,
                                             long startTriggerAtMillis,
                                             long intervalMillis) {
        // Type 0 is AlarmManager.RTC_WAKEUP. startTriggerAtMillis is therefore wall-clock time,
        // and the alarm wakes the device.
        return setActivityRepeating(context, requestCode, intent, flag, 0, startTriggerAtMillis, intervalMillis);
    }
    /**
     * 循环打开Activity
     * @see android.app.AlarmManager#setRepeating(int, long, long, PendingIntent)
     * @see PendingIntent#FLAG_ONE_SHOT 标志指示创建的待处理意图只能使用一次。 一旦它被解雇并且发送到这个，它将会自动取消基础原因
     * @see PendingIntent#FLAG_NO_CREATE 表示只有在已经存在时才返回待处理的意图
     * @see PendingIntent#FLAG_CANCEL_CURRENT 表示如果所描述的待处理意图已经存在，那么它们应该在生成新的待处理意图之前被取消
     * @see PendingIntent#FLAG_UPDATE_CURRENT 标志指示如果所描述的待处理意图已经存在，那么它们应该保留，但是它们的附加数据被新的Intent值替换
     * @see PendingIntent#FLAG_IMMUTABLE 标志指定基础原因是不变的
     * @see AlarmManager#RTC_WAKEUP wall clock time,在休眠状态唤醒
     * @see AlarmManager#RTC wall clock time,不在休眠状态唤醒
     * @see AlarmManager#ELAPSED_REALTIME
     * @see AlarmManager#ELAPSED_REALTIME_WAKEUP
     */
    public static PendingIntent setActivityRepeating(@NonNull Context context, int requestCode,
                                                     @NonNull Intent intent,
                                                     int flag,
                                                     int type,
                                                     long startTriggerAtMillis,
                                                     long intervalMillis) {
        // Android treats PendingIntents with the same requestCode and filter-equal intents (extras
        // ignored) as one. The flag then chooses whether the existing one is reused, updated or
        // replaced. Scheduling that same PendingIntent again replaces the earlier alarm. With
        // FLAG_NO_CREATE and no match, getActivity returns null.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, flag);
        return scheduleRepeating(context, pendingIntent, type, startTriggerAtMillis, intervalMillis);
    }

    /**
     * 循环发送广播
     * @see android.app.AlarmManager#setRepeating(int, long, long, PendingIntent)
     * @see PendingIntent#FLAG_ONE_SHOT
     * @see PendingIntent#FLAG_NO_CREATE
     * @see PendingIntent#FLAG_CANCEL_CURRENT
     * @see PendingIntent#FLAG_UPDATE_CURRENT
     * @see PendingIntent#FLAG_IMMUTABLE
     */
    public static PendingIntent setBroadcastRepeating(@NonNull Context context, int requestCode,
                                                     @NonNull Class<?> cls,
                                                     int flag,
                                                     long startTriggerAtMillis,
                                                     long intervalMillis) {
        // Same explicit-intent wrapping as the activity variant.
        return setBroadcastRepeating(context, requestCode, createIntent(context, cls), flag, startTriggerAtMillis, intervalMillis);
    }

    /**
     * 循环发送广播
     * @see android.app.AlarmManager#setRepeating(int, long, long, PendingIntent)
     * @see PendingIntent#FLAG_ONE_SHOT
     * @see PendingIntent#FLAG_NO_CREATE
     * @see PendingIntent#FLAG_CANCEL_CURRENT
     * @see PendingIntent#FLAG_UPDATE_CURRENT
     * @see PendingIntent#FLAG_IMMUTABLE
     */
    public static PendingIntent setBroadcastRepeating(@NonNull Context context, int requestCode,
                                                     @NonNull Intent intent,
                                                     int flag,
                                                     long startTriggerAtMillis,
                                                     long intervalMillis) {
        // Type 0 is AlarmManager.RTC_WAKEUP, as in the activity variant.
        return setBroadcastRepeating(context, requestCode, intent, flag, 0, startTriggerAtMillis, intervalMillis);
    }
    /**
     * 循环发送广播
     * @see android.app.AlarmManager#setRepeating(int, long, long, PendingIntent)
     * @see PendingIntent#FLAG_ONE_SHOT 标志指示创建的待处理意图只能使用一次。 一旦它被解雇并且发送到这个，它将会自动取消基础原因
     * @see PendingIntent#FLAG_NO_CREATE 表示只有在已经存在时才返回待处理的意图
     * @see PendingIntent#FLAG_CANCEL_CURRENT 表示如果所描述的待处理意图已经存在，那么它们应该在生成新的待处理意图之前被取消
     * @see PendingIntent#FLAG_UPDATE_CURRENT 标志指示如果所描述的待处理意图已经存在，那么它们应该保留，但是它们的附加数据被新的Intent值替换
     * @see PendingIntent#FLAG_IMMUTABLE 标志指定基础原因是不变的
     * @see AlarmManager#RTC_WAKEUP wall clock time,在休眠状态唤醒
     * @see AlarmManager#RTC wall clock time,不在休眠状态唤醒
     * @see AlarmManager#ELAPSED_REALTIME
     * @see AlarmManager#ELAPSED_REALTIME_WAKEUP
     */
    public static PendingIntent setBroadcastRepeating(@NonNull Context context, int requestCode,
                                                     @NonNull Intent intent,
                                                     int flag,
                                                     int type,
                                                     long startTriggerAtMillis,
                                                     long intervalMillis) {
        // Matching and flag rules are the same as for getActivity. Only a receiver for this intent
        // gets the alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, flag);
        return scheduleRepeating(context, pendingIntent, type, startTriggerAtMillis, intervalMillis);
    }

    /**
     * 循环启动Service
     * @see android.app.AlarmManager#setRepeating(int, long, long, PendingIntent)
     * @see PendingIntent#FLAG_ONE_SHOT
     * @see PendingIntent#FLAG_NO_CREATE
     * @see PendingIntent#FLAG_CANCEL_CURRENT
     * @see PendingIntent#FLAG_UPDATE_CURRENT
     * @see PendingIntent#FLAG_IMMUTABLE
     */
    public static PendingIntent setServiceRepeating(@NonNull Context context, int requestCode,
                                                      @NonNull Class<?> cls,
                                                      int flag,
                                                      long startTriggerAtMillis,
                                                      long intervalMillis) {
        // Same explicit-intent wrapping as the activity variant.
        return setServiceRepeating(context, requestCode, createIntent(context, cls), flag, startTriggerAtMillis, intervalMillis);
    }

    /**
     * 循环启动Service
     * @see android.app.AlarmManager#setRepeating(int, long, long, PendingIntent)
     * @see PendingIntent#FLAG_ONE_SHOT
     * @see PendingIntent#FLAG_NO_CREATE
     * @see PendingIntent#FLAG_CANCEL_CURRENT
     * @see PendingIntent#FLAG_UPDATE_CURRENT
     * @see PendingIntent#FLAG_IMMUTABLE
     */
    public static PendingIntent setServiceRepeating(@NonNull Context context, int requestCode,
                                                      @NonNull Intent intent,
                                                      int flag,
                                                      long startTriggerAtMillis,
                                                      long intervalMillis) {
        // Type 0 is AlarmManager.RTC_WAKEUP, as in the activity variant.
        return setServiceRepeating(context, requestCode, intent, flag, 0, startTriggerAtMillis, intervalMillis);
    }
    /**
     * 循环启动Service
     * @see android.app.AlarmManager#setRepeating(int, long, long, PendingIntent)
     * @see PendingIntent#FLAG_ONE_SHOT 标志指示创建的待处理意图只能使用一次。 一旦它被解雇并且发送到这个，它将会自动取消基础原因
     * @see PendingIntent#FLAG_NO_CREATE 表示只有在已经存在时才返回待处理的意图
     * @see PendingIntent#FLAG_CANCEL_CURRENT 表示如果所描述的待处理意图已经存在，那么它们应该在生成新的待处理意图之前被取消
     * @see PendingIntent#FLAG_UPDATE_CURRENT 标志指示如果所描述的待处理意图已经存在，那么它们应该保留，但是它们的附加数据被新的Intent值替换
     * @see PendingIntent#FLAG_IMMUTABLE 标志指定基础原因是不变的
     * @see AlarmManager#RTC_WAKEUP wall clock time,在休眠状态唤醒
     * @see AlarmManager#RTC wall clock time,不在休眠状态唤醒
     * @see AlarmManager#ELAPSED_REALTIME
     * @see AlarmManager#ELAPSED_REALTIME_WAKEUP
     */
    public static PendingIntent setServiceRepeating(@NonNull Context context, int requestCode,
                                                      @NonNull Intent intent,
                                                      int flag,
                                                      int type,
                                                      long startTriggerAtMillis,
                                                      long intervalMillis) {
        // Matching and flag rules are the same as for getActivity. The alarm starts the service
        // rather than binding to it.
        PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, intent, flag);
        return scheduleRepeating(context, pendingIntent, type, startTriggerAtMillis, intervalMillis);
    }

    /**
     * 循环触发PendingIntent
     * @see android.app.AlarmManager#setRepeating(int, long, long, PendingIntent)
     * @see android.app.AlarmManager#setInexactRepeating(int, long, long, PendingIntent)
     * @see AlarmManager#RTC_WAKEUP wall clock time,在休眠状态唤醒
     * @see AlarmManager#RTC wall clock time,不在休眠状态唤醒
     * @see AlarmManager#RTC_WAKEUP wall clock time
     * @see AlarmManager#ELAPSED_REALTIME_WAKEUP 睡前经过的实时，在设备睡眠时唤醒(CPU关闭)
     * @see AlarmManager#ELAPSED_REALTIME 从唤醒开始计数的流逝的实时，不在休眠状态唤醒
     * @return null if the AlarmManager is unavailable
     */
    public static PendingIntent scheduleRepeating(@NonNull Context context,
                                                  @NonNull PendingIntent pendingIntent,
                                                  int type,
                                                  long startTriggerAtMillis,
                                                  long intervalMillis) {
        // Since API 19, setRepeating is itself inexact, and the system may batch deliveries. A
        // start time already in the past fires at once. A null return means nothing was scheduled.
        AlarmManager alarmManager = getAlarmManager(context);
        if(alarmManager != null) {
            alarmManager.setRepeating(type, startTriggerAtMillis, intervalMillis, pendingIntent);
            return pendingIntent;
        }
        return null;
    }

    /**
     * 非精确地循环触发PendingIntent
     * @see android.app.AlarmManager#setRepeating(int, long, long, PendingIntent)
     * @see android.app.AlarmManager#setInexactRepeating(int, long, long, PendingIntent)
     * @see AlarmManager#RTC_WAKEUP wall clock time,在休眠状态唤醒
     * @see AlarmManager#RTC wall clock time,不在休眠状态唤醒
     * @see AlarmManager#RTC_WAKEUP wall clock time
     * @see AlarmManager#ELAPSED_REALTIME_WAKEUP 睡前经过的实时，在设备睡眠时唤醒(CPU关闭)
     * @see AlarmManager#ELAPSED_REALTIME 从唤醒开始计数的流逝的实时，不在休眠状态唤醒
     * @return null if the AlarmManager is unavailable
     */
    public static PendingIntent scheduleInexactRepeating(@NonNull Context context,
                                                  @NonNull PendingIntent pendingIntent,
                                                  int type,
                                                  long startTriggerAtMillis,
                                                  long intervalMillis) {
        // The system may shift and batch every delivery, so intervals are not exact.
        AlarmManager alarmManager = getAlarmManager(context);
        if(alarmManager != null) {
            alarmManager.setInexactRepeating(type, startTriggerAtMillis, intervalMillis, pendingIntent);
            return pendingIntent;
        }
        return null;
    }

    /**
     * 取消给定的PendingIntent上正在等待的闹钟。
     * 当pendingIntent为空时、不进行取消操作
     * @param pendingIntent nullable
     */
    public static void cancelAlarm(Context context, PendingIntent pendingIntent) {
        // A null PendingIntent is ignored. Cancelling removes every alarm whose PendingIntent
        // matches, but the PendingIntent itself stays valid.
        if(pendingIntent == null) {
            return;
        }
        AlarmManager alarmManager = getAlarmManager(context);
        if(alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Returns an explicit intent naming cls in the caller's package context.
     */
    public static Intent createIntent(Context context, Class<?> cls) {
        return new Intent(context, cls);
    }


    /**
     * May return null. Every caller checks for it before use.
     */
    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
