package cn.com.valvirio.mms.asetting;

import android.webkit.WebView;

import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.MmsUtils;

import com.valvirio.vdk.module.login.LoginSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static cn.com.valvirio.mms.auser.MeSteps.*;
import static com.valvirio.vdk.module.login.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * About (AboutActivity) and the privacy policy (PrivacyPolicyActivity), from Settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LoginSteps.clearProcess();
        LoginSteps.startServer();
    }

    @Before
    public void newPhone() {
        LoginSteps.newPhone();
    }

    @After
    public void clearProcess() throws Exception {
        LoginSteps.clearProcess();
    }

    @Test
    public void aboutShowsTheVersionChecksForANewOneAndOpensThePrivacyPolicy() throws Exception {
        // I11
        ActivityController<MainActivity> main = meTab();
        click(main.get(), R.id.layout_setting);
        ActivityController<SettingActivity> settings = follow(main, SettingActivity.class);
        click(settings.get(), R.id.item_about);
        ActivityController<AboutActivity> about = follow(settings, AboutActivity.class);
        AboutActivity screen = about.get();
        assertEquals(MmsUtils.getAppVersionName(), text(screen, R.id.text_valvirioM_version));
        assertTrue(MmsUtils.getAppVersionName().length() > 0);

        click(screen, R.id.relative_check_new_version);
        await(() -> !screen.findViewById(R.id.text_new_version).isShown());
        assertTrue(screen.findViewById(R.id.relative_check_new_version).isShown());

        click(screen, R.id.text_privacy_policy);
        ActivityController<PrivacyPolicyActivity> policy = follow(about, PrivacyPolicyActivity.class);
        WebView page = policy.get().findViewById(R.id.web_privacy_policy);
        assertEquals("http://www.app.example/private.html", shadowOf(page).getLastLoadedUrl());
    }
}
