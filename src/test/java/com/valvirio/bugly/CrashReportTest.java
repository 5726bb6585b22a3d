package com.valvirio.bugly;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import cn.com.valvirio.mms.AppHost;

import com.alibaba.fastjson.JSONObject;
import com.valvirio.bugly.service.LegacySenderService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Crash reports: the app's start sets up CrashReport; an uncaught exception is written to a file,
 * uploaded to the stand-in's /v1/crash/upload, and kept for later while the phone is offline.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppHost.startServer();
    }

    @Before
    public void appStarted() throws InterruptedException {
        // CrashReport is set up by the app's background start, which ends by asking the sender
        // service to send what earlier runs left
        AppHost.idleUntil(() -> !startedSenders("NET_READY").isEmpty(), 10000);
        assertFalse(startedSenders("NET_READY").isEmpty());
    }

    @Test
    public void anUncaughtExceptionIsUploadedWithItsStackAndEndsTheProcess() throws Exception {
        // J2
        int before = server.crashReports().size();
        crash("worker-7", "disk went away");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        runSenders();
        AppHost.idleUntil(() -> server.crashReports().size() == before + 1, 10000);
        assertEquals(before + 1, server.crashReports().size());
        JSONObject report = server.crashReports().get(before);
        assertEquals("java", report.getString("crashType"));
        assertEquals("worker-7", report.getString("threadName"));
        assertEquals("prd", report.getString("appChannel"));
        String stack = report.getJSONObject("files").getString("errorStackFile");
        assertTrue(stack, stack.contains("IllegalStateException: disk went away"));
        AppHost.idleUntil(() -> crashFiles().isEmpty(), 5000);
        assertEquals("[]", crashFiles().toString());
    }

    @Test
    public void aCrashWhileOfflineWaitsAndGoesOutWithTheNextReport() throws Exception {
        // J2: offline backlog
        int before = server.crashReports().size();
        ConnectivityManager connectivity = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        crash("offline-1", "no signal");
        runSenders();
        File backlog = new File(AppHost.app().getFilesDir(), "BuglyData.json");
        assertTrue(backlog.exists());
        assertTrue(new String(Files.readAllBytes(backlog.toPath()), "UTF-8").contains("offline-1"));
        assertEquals(before, server.crashReports().size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        crash("online-2", "second crash");
        runSenders();
        AppHost.idleUntil(() -> server.crashReports().size() == before + 2, 10000);
        List<String> threads = new ArrayList<>();
        for (JSONObject report : server.crashReports().subList(before, server.crashReports().size())) {
            threads.add(report.getString("threadName"));
        }
        assertEquals("[online-2, offline-1]", threads.toString());
        assertTrue(server.crashReports().get(before + 1).getJSONObject("files").getString("errorStackFile")
                .contains("no signal"));
    }

    /**
     * A thread of the app throws an exception nothing catches.
     */
    private static void crash(String threadName, String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        }, threadName);
        thread.start();
        thread.join();
    }

    /**
     * The system runs the sender service for each report the app handed it.
     */
    private static void runSenders() {
        for (Intent intent : startedSenders("entry_json")) {
            Robolectric.buildService(LegacySenderService.class, intent).create().startCommand(0, 1);
        }
    }

    private static List<Intent> startedSenders(String extra) {
        List<Intent> intents = new ArrayList<>();
        List<Intent> all = shadowOf(AppHost.app()).getAllStartedServices();
        for (Intent started : all) {
            if (started.getComponent() != null
                    && LegacySenderService.class.getName().equals(started.getComponent().getClassName())
                    && started.hasExtra(extra) && !handled.contains(started)) {
                intents.add(started);
            }
        }
        if ("entry_json".equals(extra)) {
            handled.addAll(intents);
        }
        return intents;
    }

    private static final List<Intent> handled = new ArrayList<>();

    private static List<String> crashFiles() {
        List<String> names = new ArrayList<>();
        String[] files = new File(AppHost.app().getFilesDir(), "bugly").list();
        if (files != null) {
            for (String name : files) {
                names.add(name);
            }
        }
        return names;
    }
}
