package com.valvirio.upgradesdk;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.asetting.AboutActivity;
import cn.com.valvirio.mms.asetting.SettingActivity;

import com.alibaba.fastjson.JSONObject;
import com.valvirio.upgradesdk.module.activity.UpgradeActivity;
import com.valvirio.upgradesdk.module.service.DownloadService;
import com.valvirio.upgradesdk.utils.PrefsUtil;
import com.valvirio.vdk.module.login.LoginSteps;
import com.valvirio.vdk.resource.PackageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.server.StandInServer;

import static cn.com.valvirio.mms.auser.MeSteps.click;
import static cn.com.valvirio.mms.auser.MeSteps.shownText;
import static com.valvirio.vdk.module.login.LoginSteps.await;
import static com.valvirio.vdk.module.login.LoginSteps.follow;
import static com.valvirio.vdk.module.login.LoginSteps.meTab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The version check from About (StartUpgrade) against the stand-in's upgrade server: a newer
 * version is offered in UpgradeActivity, downloaded and handed to the installer; with none newer
 * the check reports the upgrade the phone installed before.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private static final String APK_ID = "cn.com.valvirio.mms";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        LoginSteps.clearProcess();
        server = LoginSteps.startServer();
    }

    @Before
    public void newPhone() {
        LoginSteps.newPhone();
        // as on a phone, the public folders (Download) are on the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @After
    public void clearProcess() throws Exception {
        server.withdrawApks(APK_ID);
        LoginSteps.clearProcess();
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // A4
        byte[] apk = "new build 238".getBytes(StandardCharsets.UTF_8);
        ActivityController<AboutActivity> about = openAbout();
        server.publishApk(APK_ID, 238, "3.0.3.238", false, "<p>Faster sending</p>", apk);
        click(about.get(), cn.com.valvirio.mms.R.id.relative_check_new_version);
        Intent offer = LoginSteps.startedIntentOf(about, UpgradeActivity.class);
        await(() -> about.get().findViewById(cn.com.valvirio.mms.R.id.text_new_version).isShown());

        Robolectric.buildActivity(UpgradeActivity.class, offer).setup();
        AppHost.idle();
        assertTrue(shownText(R.id.upgrade_prompt_dialog_version).contains("3.0.3.238"));
        assertTrue(shownText(R.id.upgrade_prompt_dialog_upgrade_content).contains("Faster sending"));
        click(R.id.upgrade_prompt_dialog_download);
        if (AppHost.describeScreen().contains("#upgrade_data_network_prompt_dialog_download_bt")) {
            // not on Wi-Fi: the user downloads over mobile data anyway
            click(R.id.upgrade_data_network_prompt_dialog_download_bt);
        }
        runStarted(DownloadService.class);
        File downloaded = downloadAsTheSystem();
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));

        Intent install = awaitStarted(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(downloaded.getName(), install.getData().getLastPathSegment());
        assertEquals("3.0.3.238", PrefsUtil.getString("versionName"));
        // the installer gets the file once (a second one would follow within moments)
        AppHost.idleUntil(() -> false, 500);
        Intent again;
        while ((again = shadowOf(AppHost.app()).getNextStartedActivity()) != null) {
            assertFalse(String.valueOf(again), Intent.ACTION_VIEW.equals(again.getAction()));
        }
    }

    @Test
    public void withNothingNewerTheCheckReportsTheInstalledUpgradeAndDropsItsDownload() throws Exception {
        // A4: no newer version
        String runningVersion = PackageUtil.getVersionName(AppHost.app());
        String release = server.publishApk(APK_ID, 237, runningVersion, false, "<p>This one</p>", new byte[]{1});
        File leftover = new File(AppHost.app().getExternalFilesDir(null), "left-over.apk");
        Files.write(leftover.toPath(), new byte[]{1});
        // an earlier check downloaded this release, and the phone has installed it since
        PrefsUtil.setApplication(AppHost.app());
        PrefsUtil.putString("versionName", runningVersion);
        PrefsUtil.putString("updateId", release);
        PrefsUtil.putString("filePath", leftover.getAbsolutePath());
        int before = server.upgradeResults().size();

        ActivityController<AboutActivity> about = openAbout();
        click(about.get(), cn.com.valvirio.mms.R.id.relative_check_new_version);
        await(() -> server.upgradeResults().size() == before + 1);
        JSONObject result = server.upgradeResults().get(before);
        assertEquals(release, result.getString("updateId"));
        assertEquals("1", result.getString("result"));
        assertFalse(leftover.exists());
        assertFalse(about.get().findViewById(cn.com.valvirio.mms.R.id.text_new_version).isShown());
        await(() -> PrefsUtil.getString("versionName", null) == null);
    }

    private static ActivityController<AboutActivity> openAbout() throws InterruptedException {
        ActivityController<MainActivity> main = meTab();
        click(main.get(), cn.com.valvirio.mms.R.id.layout_setting);
        ActivityController<SettingActivity> settings = follow(main, SettingActivity.class);
        click(settings.get(), cn.com.valvirio.mms.R.id.item_about);
        return follow(settings, AboutActivity.class);
    }

    private static void runStarted(Class<? extends android.app.Service> type) {
        Intent started = null;
        Intent intent;
        while ((intent = shadowOf(AppHost.app()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                started = intent;
            }
        }
        assertNotNull(type.getSimpleName() + " was not started", started);
        Robolectric.buildService(type, started).create().startCommand(0, 1);
        AppHost.idle();
    }

    /**
     * The system's download manager does the download the app asked for: the file from the
     * stand-in into the requested place, then the download shows as done.
     */
    private static File downloadAsTheSystem() throws IOException {
        DownloadManager downloads = (DownloadManager) AppHost.app().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager manager = shadowOf(downloads);
        assertEquals(1, manager.getRequestCount());
        DownloadManager.Request request = null;
        for (long id = 0; request == null && id < 10; id++) {
            request = manager.getRequest(id);
        }
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        byte[] data = fetch(shadow.getUri().toString());
        File file = new File(shadow.getDestination().getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        shadow.setTotalSize(data.length);
        shadow.setBytesSoFar(data.length);
        shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return file;
    }

    private static byte[] fetch(String url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    private static Intent awaitStarted(String action) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent intent;
            while (found[0] == null && (intent = shadowOf(AppHost.app()).getNextStartedActivity()) != null) {
                if (action.equals(intent.getAction())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
