/*
 * Connects a native crash-catching library to Java code. initialize loads the "crash" library,
 * stores the callback on the shared singleton, and passes the configuration and the app's native
 * library directory to the native init. The static callback takes a crash file path. It appends
 * the matching Java thread's stack and memory info to that file, hands the crash to the stored
 * listener, deletes the file, then kills the process. The crashCallback field is written by
 * initialize and read by callback, so a listener is only notified after a successful initialize
 * call.
 */
package com.valvirio.bugly.impl;

import app.crash.core.CrashFileCleaner;
import app.crash.core.info.MemoryUtil;
import app.crash.util.BackupUtil;
import app.crash.core.util.CrashCallback;
import com.valvirio.bugly.CrashReport.CrashListener;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Map;

/**
 * Handles native crashes reported by the crash library.
 */
public class NativeCrashHandler {
    //native crash handler 单例
    public static final NativeCrashHandler instance;
    static {
        // Created eagerly in the static initializer, so getInstance never returns null.
        instance = new NativeCrashHandler();
    }

    public static NativeCrashHandler getInstance() {
        return instance;
    }

    /**
     * With mainThread true, this matches the thread named exactly "main". Otherwise it matches the
     * first thread, in the map's iteration order, whose name contains threadName. It returns 0
     * when nothing matches. It also returns 0 when the lookup throws, for example when threadName
     * is null and contains raises NullPointerException.
     */
    public static long getThreadId(boolean mainThread, String threadName) {
        try {
            Map<Thread, StackTraceElement[]> threadMap = Thread.getAllStackTraces();
            for (Map.Entry<Thread, StackTraceElement[]> entry : threadMap.entrySet()) {
                Thread thread = entry.getKey();
                String currentName = thread.getName();
                if (mainThread && currentName.equals("main") ||
                        !mainThread && currentName.contains(threadName)) {
                    return thread.getId();
                }
            }
        } catch (Exception e) {
            Log.e("Bugly/NativeCrash", "getThreadIdByThreadName exception " + e);
        }
        return 0;
    }


    /**
     * Thread selection uses the same rule as getThreadId. The stack is only gathered when report
     * is true, but memory info is appended whenever path is non-empty. The listener is notified
     * even for an empty path, and the process is killed in every case.
     */
    public static void callback(
            String path,
            String reason,
            boolean report,
            boolean mainThread,
            String threadName) {
        String stackTrace = null;
        if (!TextUtils.isEmpty(path)) {
            if (report) {
                try {
                    Map<Thread, StackTraceElement[]> threadMap = Thread.getAllStackTraces();
                    for (Map.Entry<Thread, StackTraceElement[]> entry : threadMap.entrySet()) {
                        Thread thread = entry.getKey();
                        String currentName = thread.getName();
                        if (mainThread && currentName.equals("main") ||
                                !mainThread && currentName.contains(threadName)) {
                            StackTraceElement[] stack = entry.getValue();
                            StringBuilder stackBuf = new StringBuilder();
                            // Each frame becomes one "    at <frame>" line, the same layout Java
                            // uses when it prints stack traces.
                            for (StackTraceElement ste : stack) stackBuf.append("    at ").append(ste.toString()).append("\n");
                            stackTrace = stackBuf.toString();
                            break;
                        }
                    }
                } catch (Exception e) {
                    Log.e("Bugly/NativeCrash", "getStacktraceByThreadName exception " + e);
                }
                // Nothing is appended when no thread matched or the matched thread had no frames.
                if (!TextUtils.isEmpty(stackTrace)) {
                    BackupUtil.appendLog(path, "java stacktrace", stackTrace);
                }
            }
            BackupUtil.appendLog(path, "memory info", MemoryUtil.getMemoryInfo());
        }

        // The stored callback must also implement CrashListener; otherwise the cast throws, the
        // failure is only logged, and the crash file is kept.
        CrashCallback crashCallback = NativeCrashHandler.getInstance().crashCallback;
        if (crashCallback != null) {
            try {
                ((CrashListener) crashCallback).onCrash(getThreadId(mainThread, threadName), threadName, path, reason);
                // The file is deleted only after onCrash returns normally. A null path makes new
                // File throw here, and that is caught by the same handler.
                CrashFileCleaner.instance.delete(new File(path));
            } catch (Exception e) {
                Log.w("Bugly/NativeCrash", "callback.onCrash failed", e);
            }
        }

        try {
            // Runs after the listener, so the report is handed over before the app ends.
            Process.killProcess(Process.myPid());
        } catch (Exception e) {
        }
    }

    /**
     * initialize treats a return value of 0 as success and any other value as failure.
     */
    public static native int init(
            boolean debug,
            String appId,
            String appVersion,
            String soPath,
            String logPath,
            int maxCount,
            int maxSize,
            int maxCache,

            boolean catchSignal,
            boolean catchCrash,
            boolean catchAnr,
            boolean dumpException,
            int dumpSize,

            String[] ignoreSignals);

    /**
     * Returns 0 on success. Returns -2 when the library cannot be loaded; in that case the
     * callback is not stored. Returns -3 when native init returns non-zero or throws.
     */
    public int initialize(
            Context context,
            String appId,
            String appVersion,
            String logPath,
            boolean debug,
            int maxCount,
            int maxSize,
            int maxCache,

            boolean catchSignal,
            boolean catchCrash,
            boolean catchAnr,
            boolean dumpException,
            int dumpSize,

            String[] ignoreSignals,
            CrashCallback callback) {

            try {
                System.loadLibrary("crash");
            } catch (Throwable t) {
                Log.e("Bugly/NativeCrash", "initialize: System.loadLibrary failed", t);
                return -2;
            }
            // Set before native init, so the callback stays stored even when init then fails.
            this.crashCallback = callback;
            try {
                // The app's installed native library directory is passed as soPath.
                String nativeLibDir = context.getApplicationInfo().nativeLibraryDir;
                int r = init(
                        debug,
                        appId,
                        appVersion,
                        nativeLibDir,
                        logPath,
                        maxCount,
                        maxSize,
                        maxCache,
                        catchSignal,
                        catchCrash,
                        catchAnr,
                        dumpException,
                        dumpSize,
                        ignoreSignals);
                if (r == 0) return 0;
                Log.e("Bugly/NativeCrash", "init failed! r=" + r);
                return -3; // init failed
            } catch (Throwable t) {
                Log.e("Bugly/NativeCrash", "init exception " + t);
                return -3;
            }
    }

    public static native void test(int crashType);
    public void testNativeCrash(boolean mainThread) {
        // true maps to 1 and false maps to 0 for the native test routine.
        test(mainThread ? 1 : 0);
    }

    /**
     * Shared between initialize, which writes it, and the static callback, which reads it through
     * the singleton.
     */
    public CrashCallback crashCallback = null;

}
