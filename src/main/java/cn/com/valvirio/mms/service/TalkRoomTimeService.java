package cn.com.valvirio.mms.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.utils.DateUtils;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 对讲房间计时服务
 */

public class TalkRoomTimeService extends IntentService {

    private long roomId;
    public static final String CUR_TIME_ROOM_ID_KEY = "curTimeRoomId";

    private static volatile boolean stopRequested;
    private static final AtomicInteger sStopCount = new AtomicInteger();
    private static long sActiveRoomId = -1;

    public TalkRoomTimeService() {
        super("TalkRoomTimeService");
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        if (intent == null) return;
        LogUtil.d("-- TalkRoomTimeService onStart ");
        roomId = intent.getLongExtra("room_id", 0);
        final long curRoomId = ConfigDao.getLong(CUR_TIME_ROOM_ID_KEY, -1);
        // A repeat start for the room stored under CUR_TIME_ROOM_ID_KEY and started in this process
        // is ignored and queues no intent.
        if (curRoomId == roomId && sActiveRoomId == roomId) {
            LogUtil.i("-- TalkRoomTimeService is already started. roomId = " + roomId);
            return;
        }
        LogUtil.d("-- TalkRoomTimeService onStart isStop = " + stopRequested);
        ConfigDao.save(CUR_TIME_ROOM_ID_KEY, roomId);
        sActiveRoomId = roomId;
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) return;
        roomId = intent.getLongExtra("room_id", 0);
        // The stop count is read at the start, so a stop from an earlier run does not end this
        // one.
        stopRequested = false;
        final int stopCountAtStart = sStopCount.get();
        LogUtil.w("-- TalkRoomTimeService onHandleIntent. isStop = " + stopRequested);
        int curTime = 0;
        // The loop ends only when requestStop runs after this run began. Each pass sleeps first
        // and then reports, so the first tick sends a duration of 1.
        while (true) {
            if (sStopCount.get() != stopCountAtStart) break;
            MmsUtils.sleep(WEEK_MILI_SEC);
            curTime++;
            EventSender.sendSilently(300050,DateUtils.formatDuration(curTime));
        }
        LogUtil.w("-- TalkRoomTimeService while循环结束了 ");

        // The room key is cleared before the final event, so a new start for this room is accepted
        // afterwards.
        ConfigDao.delete(CUR_TIME_ROOM_ID_KEY);
        AppConstants.clearToken();

        EventSender.send(300051, curTime);

        stopRequested = false;
        stopSelf();



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This makes a loop still running on the worker thread exit at its next check.
        requestStop();

        LogUtil.w("-- TalkRoomTimeService is onDestroy()");
    }

    private static final long WEEK_MILI_SEC = 1000;
    /** True when a timer for the room was started in this process. */
    public static boolean isStartedFor(long roomId) {
        return sActiveRoomId == roomId;
    }

    public static void requestStop() {
        stopRequested = true;
        sStopCount.incrementAndGet();
    }

    public static void stopTalkRoomService() {
        final Context context = x.app();
        final Intent intent = new Intent(context,TalkRoomTimeService.class);
        context.stopService(intent);
    }

    public static void startTalkRoomService(long roomId) {
        final Context context = x.app();
        final Intent intent = new Intent(context,TalkRoomTimeService.class);
        intent.putExtra("room_id",roomId);
        context.startService(intent);
    }
}
