package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.asetting.SettingActivity;
import cn.com.valvirio.mms.helper.UserSession;

import com.valvirio.vdk.module.login.LoginTestCase;
import com.valvirio.vdk.module.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static com.valvirio.vdk.module.login.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/**
 * Settings → logout: the server ends the session, the me tab shows nobody, and the login screen
 * opens for the next login.
 */
public class LogoutTest extends LoginTestCase {

    @Test
    public void logoutFromSettingsThenLogInAgain() throws Exception {
        // B9
        ActivityController<MainActivity> main = meTab();
        logInFromMeTab(main, "13910170050");
        String firstToken = UserSession.getAppToken();

        tap(main.get(), R.id.layout_setting);
        ActivityController<SettingActivity> settings = follow(main, SettingActivity.class);
        tap(settings.get(), R.id.text_btn_logout);
        tapText(settings.get().getString(R.string.sure));
        await(() -> settings.get().isFinishing() && !UserSession.isLoggedIn());
        assertEquals(settings.get().getString(R.string.log_out_success), lastToast());

        // the settings screen has closed; the login screen opens over the main screen
        ActivityController<LoginActivity> login = follow(settings, LoginActivity.class);
        assertEquals(main.get().getString(R.string.not_login), text(main.get(), R.id.text_user_name));
        codeLogin(login.get(), "13910170050");
        await(login.get()::isFinishing);
        runStartedServices();
        back(login, main);
        assertEquals("13910170050", text(main.get(), R.id.text_phone_number));
        assertNotEquals(firstToken, UserSession.getAppToken());
        assertFalse(UserSession.getAppToken().isEmpty());
    }
}
