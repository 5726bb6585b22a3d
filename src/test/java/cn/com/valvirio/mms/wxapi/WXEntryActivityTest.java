package cn.com.valvirio.mms.wxapi;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J3: the share SDK (ShareHelper, set up by the app's start) and the WeChat callback screen,
 * which WeChat starts in the app with its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void weChatsAnswerOpensTheCallbackScreenWhichClosesOverTheRunningApp() {
        // J3
        AppHost.installPhone();
        MainActivity main = AppHost.launchMain().get();
        Intent answer = new Intent().setClassName(AppHost.app().getPackageName(), WXEntryActivity.class.getName())
                .putExtra("_wxapi_command_type", 2);
        ResolveInfo target = AppHost.app().getPackageManager().resolveActivity(answer, 0);
        assertNotNull(target);
        assertTrue(target.activityInfo.exported);

        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        AppHost.idle();
        assertTrue(screen.isFinishing());
        assertFalse(main.isFinishing());
    }
}
