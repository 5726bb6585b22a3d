/*
 * Times a call in a background IntentService loop and posts event 300045 with the elapsed count
 * when the call is stopped or passes maxCallTime. startTalkCallService passes the room and mobile
 * as extras. onStart drops a repeat start for the room already saved under CUR_CALL_ROOM_ID_KEY. A
 * stop goes through the static requestStop, which onDestroy also calls. The loop sees the stop by
 * comparing stopCount with the value it read when it began.
 */
package cn.com.valvirio.mms.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 呼叫计时服务，超过最大时长或被停止时发送事件
 */

public class TalkCallTimeService extends IntentService {

    private long roomId;

    private long mobile;

    /**
     * This limit counts loop passes. Each pass within the limit sleeps WEEK_MILI_SEC (1000 ms), so
     * 60 gives about one minute.
     */
    public int maxCallTime = 60;

    public static final String CUR_CALL_ROOM_ID_KEY = "curCallRoomId";

    private static boolean stopRequested;

    private static final AtomicInteger stopCount = new AtomicInteger();

    public TalkCallTimeService() {
        super("TalkCallTimeService");
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        if (intent == null) return;
        LogUtil.d("-- TalkCallTimeService onStart ");
        roomId = intent.getLongExtra("room_id", 0);
        mobile = intent.getLongExtra("mobile", 0);
        // The saved room id outlives a single start. A second start for the same room queues no
        // intent until a run deletes the key.
        final long curRoomId = ConfigDao.getLong(CUR_CALL_ROOM_ID_KEY, -1);
        if (curRoomId == roomId) {
            LogUtil.i("TalkCallTimeService is already started. roomId = " + roomId);
            return;
        }
        ConfigDao.save(CUR_CALL_ROOM_ID_KEY, roomId);
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) return;
        roomId = intent.getLongExtra("room_id", 0);
        mobile = intent.getLongExtra("mobile", 0);
        // stopRequested is static and shared by all starts. Each run records the stop count at its
        // start, so a stop left over from an earlier call does not end this one.
        final int startStopCount = stopCount.get();
        stopRequested = false;
        int callTime = 0;
        while (true) {
        // When callTime is 0, neither branch runs, so the first pass only counts up. Passes 1 to
        // 60 check for a stop and sleep one second each. At 61 the timeout branch runs, so a call
        // that runs the full time reports 61.
        if (callTime > 0 && callTime <= maxCallTime) {
            if (stopCount.get() != startStopCount) {
                if (ConfigDao.getLong(CUR_CALL_ROOM_ID_KEY, -1) == roomId) {
                    ConfigDao.delete(CUR_CALL_ROOM_ID_KEY);
                }
                // Both exits clear this room's key, so a later start for the same room is accepted.
                // The last argument is false here and true on timeout.
                EventSender.send(300045, callTime, roomId,mobile,false);
                stopRequested = false;
                stopSelf();
                break;
            }
            MmsUtils.sleep(WEEK_MILI_SEC);
        } else if (callTime > maxCallTime) {
            // Unlike the stop path, the timeout path deletes the key without checking that it
            // still holds this room.
            ConfigDao.delete(CUR_CALL_ROOM_ID_KEY);
            EventSender.send(300045, callTime, roomId,mobile,true);
            stopRequested = false;
            stopSelf();
            break;
        }
        callTime++;
        LogUtil.d("-- TalkCallTimeService callTime = " + callTime + "；isStop = " + stopRequested);
    }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("-- TalkCallTimeService onDestroy = ；isStop = " + stopRequested);
        // Bumping stopCount here lets a loop that is still running see the stop and post its stop
        // event with the current count.
        requestStop();
    }

    private static final long WEEK_MILI_SEC = 1000;
    public static void requestStop() {
        stopRequested = true;
        stopCount.incrementAndGet();
    }

    public static void stopTalkCallService() {
        final Context context = x.app();
        final Intent intent = new Intent(context,TalkCallTimeService.class);
        context.stopService(intent);
    }

    public static void startTalkCallService(long roomId,long mobile) {
        final Context context = x.app();
        final Intent intent = new Intent(context,TalkCallTimeService.class);
        intent.putExtra("room_id",roomId);
        intent.putExtra("mobile",mobile);
        context.startService(intent);
    }
}
