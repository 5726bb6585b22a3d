package com.valvirio.vdk.module.login;

import android.content.Intent;

import cn.com.valvirio.mms.AppHost;

import com.valvirio.vdk.R;
import com.valvirio.vdk.module.login.activity.FindPwdActivity;
import com.valvirio.vdk.module.login.activity.FindPwdByValidCodeActivity;
import com.valvirio.vdk.module.login.activity.FindPwdByValvirioIDActivity;
import com.valvirio.vdk.module.login.activity.LoginActivity;
import com.valvirio.vdk.module.login.activity.ResetPwdActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static com.valvirio.vdk.module.login.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Forgot password, from the password login's "forgot password": the mobile is checked, then the
 * password is reset by a code sent to it or by the Valvirio ID it is bound to.
 */
public class FindPwdActivityTest extends LoginTestCase {

    @Test
    public void resetByCodeThenLoginShowsThePhone() throws Exception {
        // B5
        accountWithPassword("13910170010", "old-pass-10");
        ActivityController<LoginActivity> login = openLogin(meTab());
        ActivityController<FindPwdByValidCodeActivity> byCode = sendCode(login, "13910170010");
        tap(byCode.get(), R.id.confirm_btn);

        ActivityController<ResetPwdActivity> reset = follow(byCode, ResetPwdActivity.class);
        type(reset.get(), R.id.new_pwd_et, "new-pass-10");
        type(reset.get(), R.id.confirm_pwd_et, "new-pass-10");
        tap(reset.get(), R.id.login_btn);

        Intent back = startedIntentOf(reset, LoginActivity.class);
        // the login screen is single task: the intent brings it back to the top
        login.newIntent(back).restart().resume();
        AppHost.idle();
        assertEquals("13910170010", text(login.get(), R.id.account_et));
        assertEquals("0", sdkCall(308, "mobile", "13910170010", "password", md5("new-pass-10"),
                "appCode", APP_CODE).getString("responseCode"));
    }

    @Test
    public void aWrongCodeSaysTheCodeIsWrong() throws Exception {
        accountWithPassword("13910170013", "old-pass-13");
        ActivityController<FindPwdByValidCodeActivity> byCode = sendCode(openLogin(meTab()), "13910170013");
        String sent = text(byCode.get(), R.id.valid_code_et);
        type(byCode.get(), R.id.valid_code_et, sent.equals("000000") ? "111111" : "000000");
        tap(byCode.get(), R.id.confirm_btn);
        await(() -> byCode.get().getString(R.string.valid_code_error).equals(lastToast()));
    }

    @Test
    public void resetByValvirioIdSetsTheAppPassword() throws Exception {
        valvirioId("reset@ids.example", "id-pass-11", "13910170011");
        ActivityController<LoginActivity> login = openLogin(meTab());
        ActivityController<FindPwdActivity> find = openFindPwd(login, "13910170011");
        pick(find.get().getResources().getStringArray(R.array.empty_subject_strings)[1]);

        ActivityController<FindPwdByValvirioIDActivity> byId = follow(find, FindPwdByValvirioIDActivity.class);
        assertEquals("reset@ids.example", text(byId.get(), R.id.valvirio_id_tv));
        type(byId.get(), R.id.password_et, "wrong-pass");
        tap(byId.get(), R.id.confirm_btn);
        await(() -> byId.get().getString(R.string.pwd_error).equals(lastToast()));
        type(byId.get(), R.id.password_et, "id-pass-11");
        tap(byId.get(), R.id.confirm_btn);

        ActivityController<ResetPwdActivity> reset = follow(byId, ResetPwdActivity.class);
        type(reset.get(), R.id.new_pwd_et, "app-pass-11");
        type(reset.get(), R.id.confirm_pwd_et, "app-pass-11");
        tap(reset.get(), R.id.login_btn);

        startedIntentOf(reset, LoginActivity.class);
        assertEquals("0", sdkCall(308, "mobile", "13910170011", "password", md5("app-pass-11"),
                "appCode", APP_CODE).getString("responseCode"));
    }

    @Test
    public void unregisteredMobileOffersTheCodeLogin() throws Exception {
        ActivityController<LoginActivity> login = openLogin(meTab());
        ActivityController<FindPwdActivity> find = openFindPwd(login, "13910170012");
        pick(find.get().getString(R.string.register_phone));
        assertFalse(AppHost.describeScreen().contains(find.get().getResources().getStringArray(R.array.empty_subject_strings)[0]));
        Intent intent = startedIntentOf(find, LoginActivity.class);
        assertEquals("13910170012", intent.getStringExtra("PHONE_KEY"));
        assertEquals(0, intent.getIntExtra("LOGIN_TYPE_KEY", -1));
    }

    /**
     * Waits for the popup option and taps it.
     */
    private static void pick(String option) throws InterruptedException {
        await(() -> AppHost.describeScreen().contains('"' + option + '"'));
        tapText(option);
    }

    /**
     * Forgot password by SMS for the mobile, with the code sent and filled in.
     */
    private static ActivityController<FindPwdByValidCodeActivity> sendCode(ActivityController<LoginActivity> login, String mobile)
            throws InterruptedException {
        ActivityController<FindPwdActivity> find = openFindPwd(login, mobile);
        pick(find.get().getResources().getStringArray(R.array.empty_subject_strings)[0]);
        ActivityController<FindPwdByValidCodeActivity> byCode = follow(find, FindPwdByValidCodeActivity.class);
        tap(byCode.get(), R.id.send_valid_code_btn);
        await(() -> text(byCode.get(), R.id.valid_code_et).length() == 6);
        return byCode;
    }

    /**
     * Password login, "forgot password", the mobile typed and confirmed.
     */
    private static ActivityController<FindPwdActivity> openFindPwd(ActivityController<LoginActivity> login, String mobile)
            throws InterruptedException {
        chooseLoginType(login.get(), 1);
        tap(login.get(), R.id.forget_pwd_tv);
        ActivityController<FindPwdActivity> find = follow(login, FindPwdActivity.class);
        assertFalse(enabled(find.get(), R.id.confirm_btn));
        type(find.get(), R.id.num_et, mobile);
        tap(find.get(), R.id.confirm_btn);
        return find;
    }
}
