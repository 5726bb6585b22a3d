/*
 * Owns one dedicated HandlerThread and exposes an Rx Scheduler and a Handler, both on its looper,
 * so work from either runs on that single thread. The user renames, clears and shuts down the
 * holder. After shutdown the looper stops, and later work posted to it does not run.
 */
package com.valvirio.vdk.support.third.rx;

import android.os.Handler;
import android.os.HandlerThread;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class SchedulerHolder {
    public static final String THREAD_NAME = "Scheduler-Empty";
    private HandlerThread thread;
    private Scheduler scheduler;
    private Handler handler;

    public SchedulerHolder() {
        thread = new HandlerThread(THREAD_NAME);
        thread.start();
        // The thread is started first because HandlerThread.getLooper returns null for a thread
        // that has not started.
        scheduler =  AndroidSchedulers.from(thread.getLooper());
        handler = new Handler(thread.getLooper());
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public void setThreadName(String threadName) {
        thread.setName(threadName);
    }

    public void resetThreadName() {
        setThreadName(THREAD_NAME);
    }

    public void removeCallbacks() {
        // A null token removes every pending callback and message posted through this handler.
        handler.removeCallbacksAndMessages(null);
    }

    public void shutdown() {
        removeCallbacks();
        // quitSafely lets messages already due run before the looper stops; later ones are
        // dropped.
        thread.quitSafely();
    }

    public Handler getHandler() {
        return handler;
    }
}
