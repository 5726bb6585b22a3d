/*
 * Measures network reachability and latency in a loop while the service runs. onCreate starts a
 * PingTask and onDestroy stops it. Each round runs the system ping command against a fixed host
 * and averages the reply times read from its output. It turns that average into one of four RESULT
 * levels, posts it as event 100015, and waits up to three seconds before the next round.
 */
package cn.com.valvirio.mms.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;

import org.xutils.common.task.AbsTask;
import org.xutils.common.task.Priority;
import org.xutils.common.util.IOUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 网络连接及延迟检测
 */
public class NetworkPingService extends Service {

    /**
     * Higher is better; RESULT_NONE means no reply time was read.
     */
    public static final int RESULT_GOOD = 3;
    public static final int RESULT_FAIR = 2;
    public static final int RESULT_POOR = 1;
    public static final int RESULT_NONE = 0;

    private static final String PING_HOST = "www.baidu.com";

    private PingTask pingTask;

    @Override
    public void onCreate() {
        pingTask = new PingTask();
        x.task().start(pingTask);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        pingTask.stop();
    }

    public static void startPing() {
        Context context = x.app();
        context.startService(new Intent(context, NetworkPingService.class));
    }

    public static void stopPing() {
        Context context = x.app();
        context.stopService(new Intent(context, NetworkPingService.class));
    }

    private static class PingTask extends AbsTask<Boolean> {

        /**
         * Cleared by stop, which also releases the current latch. The loop then ends once the
         * running ping command returns, without waiting out the pause.
         */
        private volatile boolean running = true;

        public void stop() {
            this.running = false;
            // 立即停止
            if (latch != null) {
                latch.countDown();
            }
        }

        /**
         * Replaced at the start of each round, so stop releases only the wait of the round in
         * progress.
         */
        private volatile CountDownLatch latch;

        @Override
        protected Boolean doBackground() throws Throwable {
            while (running) {
                BufferedReader reader = null;
                Process p = null;
                try {
                    latch = new CountDownLatch(1);
                    // -c 3 asks for three replies and -w 10 limits the command to ten seconds, so
                    // one round lasts about ten seconds at most, plus the pause.
                    p = Runtime.getRuntime().exec("ping -c 3 -w 10 " + PING_HOST);
                    reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    int count = 0;
                    int time = 0;
                    String line;
                    while ((line = reader.readLine()) != null) {
                        int index = line.indexOf("time=");
                        if (index < 0) continue;
                        count++;
                        String value = line.substring(index + 5);
                        // The number after "time=" is kept, e.g. "time=45.3 ms" gives 45.
                        time += (int) Float.parseFloat(value.replaceAll("[^0-9.]", ""));
                    }
                    EventSender.sendSilently(100015, getPingResult(count, time));
                    MmsUtils.awaitLatchWithTimeout(latch, 3000L);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtil.closeQuietly(reader);
                    if (p != null) {
                        p.destroy();
                    }
                }
            }
            return true;
        }

        @Override
        protected void onSuccess(Boolean result) {
            LogUtil.d("Network ping task finish.");
        }

        @Override
        protected void onError(Throwable e, boolean isCallbackError) {
            LogUtil.e("Network ping service error. isCallbackError = " + isCallbackError, e);
        }

        @Override
        public Priority getPriority() {
            return Priority.BG_LOW;
        }

        /**
         * Example: replies of 45, 60 and 80 ms give 185 / 3 = 61 ms, which is RESULT_GOOD. An
         * average of 1200 ms gives RESULT_FAIR and 2500 ms gives RESULT_POOR. Integer division
         * drops the fraction.
         */
        public int getPingResult(int count, int time) {
            if (count <= 0) return RESULT_NONE;
            int avgTime = time / count;
            if (avgTime <= 500) {
                return RESULT_GOOD;
            } else if (avgTime <= 2000) {
                return RESULT_FAIR;
            } else {
                return RESULT_POOR;
            }
        }
    }
}
