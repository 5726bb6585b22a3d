package com.valvirio.bugly;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import app.crash.CrashConfig;
import app.crash.core.info.MemoryUtil;
import app.crash.core.util.CrashCallback;
import app.crash.sender.CrashSender;
import app.crash.sender.PostFormEntity;
import app.crash.util.BackupUtil;

import com.valvirio.bugly.impl.NativeCrashHandler;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Crash reporting of the app: a Java crash or a native one is written to a file under
 * files/bugly and posted as a form (see CrashSender). Forms that cannot be sent wait in the backup
 * file and go out with the next start.
 */
public class CrashReport {

    private static final CrashReport instance = new CrashReport();

    private Context context;
    private String appChannel = "";
    private File crashDir;

    public static CrashReport getInstance() {
        return instance;
    }

    /**
     * Stores the app keys, takes over uncaught Java exceptions, sets up the native handler and
     * sends the forms left over from earlier runs.
     */
    public void init(Context context, String appId, String appKey) {
        this.context = context.getApplicationContext();
        CrashConfig.appKeyId = appId;
        CrashConfig.appKeySecret = appKey;
        crashDir = new File(this.context.getFilesDir(), "bugly");
        crashDir.mkdirs();

        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            onJavaCrash(thread, throwable);
            // The platform's handler ends the process, as it would have without this one.
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            } else {
                Process.killProcess(Process.myPid());
            }
        });

        // Without the native library (as on a JVM) this returns -2 and native crashes go
        // unreported.
        int result = NativeCrashHandler.getInstance().initialize(this.context, appId, getAppVersion(),
                crashDir.getAbsolutePath(), CrashConfig.debugMode, 10, 1024 * 1024, 10,
                true, true, false, true, 1024, new String[0], new CrashListener() {
                    @Override
                    public void onCrash(long tid, String threadName, String path, String reason) {
                        onNativeCrash(threadName, path, reason);
                    }
                });
        if (CrashConfig.debugMode) Log.d("Bugly/CrashReport", "native handler: " + result);

        CrashSender.getInstance(this.context).notifyNetworkReady();
    }

    public void setDebugMode(boolean debugMode) {
        CrashConfig.debugMode = debugMode;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    private void onJavaCrash(Thread thread, Throwable throwable) {
        try {
            File file = new File(crashDir, "java_" + System.currentTimeMillis() + ".txt");
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            BackupUtil.appendLog(file.getAbsolutePath(), "java stacktrace", trace.toString());
            BackupUtil.appendLog(file.getAbsolutePath(), "memory info", MemoryUtil.getMemoryInfo());
            send("java", thread.getName(), file);
        } catch (Exception e) {
            Log.e("Bugly/CrashReport", "onJavaCrash failed", e);
        }
    }

    /**
     * NativeCrashHandler deletes its file once this returns, so the file is first moved into the
     * crash folder.
     */
    private void onNativeCrash(String threadName, String path, String reason) {
        File file = new File(crashDir, "native_" + System.currentTimeMillis() + ".txt");
        if (!new File(path).renameTo(file)) {
            return;
        }
        BackupUtil.appendLog(file.getAbsolutePath(), "reason", reason);
        send("native", threadName, file);
    }

    private void send(String crashType, String threadName, File file) {
        PostFormEntity entity = new PostFormEntity();
        entity.entries.put("crashType", crashType);
        entity.entries.put("crashTime", System.currentTimeMillis());
        entity.entries.put("threadName", threadName);
        entity.entries.put("appChannel", appChannel);
        entity.entries.put("appVersion", getAppVersion());
        entity.entries.put("deviceModel", Build.MODEL);
        entity.entries.put("osVersion", Build.VERSION.RELEASE);
        // The backup file keeps only the entries, and BackupUtil turns this one back into the
        // attached file when it loads them.
        entity.entries.put("errorStackFile", file.getAbsolutePath());
        entity.files.put(file, "errorStackFile");
        CrashSender.getInstance(context).sendCrashData(entity);
    }

    private String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Told about each native crash: the thread, the file the native handler wrote and the reason.
     */
    public interface CrashListener extends CrashCallback {
        void onCrash(long tid, String threadName, String path, String reason);
    }
}
