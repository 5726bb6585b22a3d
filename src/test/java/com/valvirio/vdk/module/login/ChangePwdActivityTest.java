package com.valvirio.vdk.module.login;

import android.app.Activity;

import cn.com.valvirio.mms.MainActivity;

import com.valvirio.vdk.R;
import com.valvirio.vdk.module.login.activity.ChangePwdActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static com.valvirio.vdk.module.login.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login SDK's change password screen, started for the logged-in user.
 */
public class ChangePwdActivityTest extends LoginTestCase {

    @Test
    public void changePasswordChecksTheOldOneAndTheTwoNewOnes() throws Exception {
        // B11
        accountWithPassword("13910170030", "old-pass-30");
        ActivityController<MainActivity> main = meTab();
        logInFromMeTab(main, "13910170030");
        // started without a phone: the logged-in user's is the one changed
        ChangePwdActivity.start(main.get());
        ActivityController<ChangePwdActivity> change = follow(main, ChangePwdActivity.class);
        ChangePwdActivity screen = change.get();

        type(screen, R.id.old_pwd_et, "old-pass-30");
        type(screen, R.id.new_pwd_et, "new-pass-30");
        type(screen, R.id.confirm_pwd_et, "new-pass-31");
        tap(screen, R.id.change_pwd_btn);
        assertEquals(screen.getString(R.string.pwd_inconsistency), lastToast());

        type(screen, R.id.new_pwd_et, "old-pass-30");
        type(screen, R.id.confirm_pwd_et, "old-pass-30");
        tap(screen, R.id.change_pwd_btn);
        assertEquals(screen.getString(R.string.pwd_is_the_same), lastToast());

        type(screen, R.id.old_pwd_et, "not-the-old");
        type(screen, R.id.new_pwd_et, "new-pass-30");
        type(screen, R.id.confirm_pwd_et, "new-pass-30");
        tap(screen, R.id.change_pwd_btn);
        await(() -> screen.getString(R.string.original_pwd_error).equals(lastToast()));
        assertFalse(screen.isFinishing());

        type(screen, R.id.old_pwd_et, "old-pass-30");
        tap(screen, R.id.change_pwd_btn);
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("0", sdkCall(308, "mobile", "13910170030", "password", md5("new-pass-30"),
                "appCode", APP_CODE).getString("responseCode"));
    }
}
