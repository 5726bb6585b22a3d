package com.valvirio.vdk.module.login;

import android.app.Activity;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.database.dto.UserDto;
import cn.com.valvirio.mms.helper.AccountApi;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.MmsUtils;

import com.valvirio.vdk.R;
import com.valvirio.vdk.module.login.activity.BindMobileActivity;
import com.valvirio.vdk.module.login.activity.LoginActivity;
import com.valvirio.vdk.module.login.activity.SelectMobileActivity;
import com.valvirio.vdk.module.login.activity.SetupPersonInfoActivity;
import com.valvirio.vdk.module.login.activity.SetupPwdActivity;
import com.valvirio.vdk.module.login.entity.AppLoginResult;
import com.valvirio.vdk.module.login.entity.PwdLoginResult;
import com.valvirio.vdk.module.login.viewmodel.LoginViewModel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static com.valvirio.vdk.module.login.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * First login: a Valvirio ID without a mobile binds one, then the user fills in the person info;
 * the set-password step that the login screen opens for a new account.
 */
public class SetupPersonInfoActivityTest extends LoginTestCase {

    @Test
    public void bindingAMobileAtFirstLoginAsksForThePersonInfo() throws Exception {
        // B7 (and B3's bind mobile)
        valvirioId("fresh@ids.example", "id-pass-20");
        ActivityController<LoginActivity> login = openLogin(meTab());
        chooseLoginType(login.get(), 2);
        type(login.get(), R.id.valvirio_id_et, "fresh@ids.example");
        type(login.get(), R.id.password_et, "id-pass-20");
        tap(login.get(), R.id.agree_protocol_cb);
        tap(login.get(), R.id.login_btn);

        ActivityController<SelectMobileActivity> select = follow(login, SelectMobileActivity.class);
        tap(select.get(), R.id.bind_mobile_tv);
        ActivityController<BindMobileActivity> bind = follow(select, BindMobileActivity.class);
        type(bind.get(), R.id.account_et, "13910170020");
        tap(bind.get(), R.id.send_valid_code_btn);
        await(() -> text(bind.get(), R.id.valid_code_et).length() == 6);
        tap(bind.get(), R.id.bind_btn);
        await(bind.get()::isFinishing);
        back(bind, select);
        assertTrue(enabled(select.get(), R.id.confirm_btn));
        tap(select.get(), R.id.confirm_btn);
        back(select, login);

        ActivityController<SetupPersonInfoActivity> info = follow(login, SetupPersonInfoActivity.class);
        assertEquals(13910170020L, UserSession.getMobile());
        assertFalse(enabled(info.get(), R.id.finish_btn));
        type(info.get(), R.id.user_name_et, "Fresh");
        tap(info.get(), R.id.finish_btn);
        await(info.get()::isFinishing);
        back(info, login);
        assertTrue(login.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());
        assertEquals("Fresh", UserSession.getNicknameWithDefault());
        // the server has it: a new login of this phone brings it back
        UserDto again = AccountApi.silentLoginSync("13910170020", storedValvirioToken(), MmsUtils.getPushDeviceId(), 0);
        assertEquals("Fresh", again.getNickname());
    }

    @Test
    public void setPasswordStepNeedsTwoEqualPasswordsThenAsksForThePersonInfo() throws Exception {
        // a new account's code login, then the step the login screen opens for it
        ActivityController<LoginActivity> login = openLogin(meTab());
        codeLogin(login.get(), "13910170021");
        await(UserSession::isLoggedIn);
        PwdLoginResult account = new PwdLoginResult();
        account.setMobile("13910170021");
        SetupPwdActivity.start(login.get(), new AppLoginResult(1, LoginViewModel.TYPE_SMS, account));
        ActivityController<SetupPwdActivity> setup = follow(login, SetupPwdActivity.class);

        type(setup.get(), R.id.new_pwd_et, "pass-21");
        assertFalse(enabled(setup.get(), R.id.login_btn));
        type(setup.get(), R.id.confirm_pwd_et, "pass-22");
        tap(setup.get(), R.id.login_btn);
        assertEquals(setup.get().getString(R.string.pwd_inconsistency), lastToast());

        type(setup.get(), R.id.confirm_pwd_et, "pass-21");
        tap(setup.get(), R.id.login_btn);
        follow(setup, SetupPersonInfoActivity.class);
        AppHost.idle();
        // the account now logs in with it
        assertEquals("0", sdkCall(308, "mobile", "13910170021", "password", md5("pass-21"), "appCode", APP_CODE)
                .getString("responseCode"));
    }
}
