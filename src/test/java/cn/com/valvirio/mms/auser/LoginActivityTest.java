package cn.com.valvirio.mms.auser;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.helper.UserSession;

import com.valvirio.vdk.module.login.LoginTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.valvirio.vdk.module.login.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own login screen, started by its intent: code, password and Valvirio ID login with
 * the screens it opens.
 */
public class LoginActivityTest extends LoginTestCase {

    @Test
    public void codeLoginOnTheAppsOwnScreen() throws Exception {
        // B8
        ActivityController<LoginActivity> login = open();
        LoginActivity screen = login.get();
        assertFalse(enabled(screen, R.id.text_get_vcode));
        type(screen, R.id.edit_login_account, "13910170040");
        tap(screen, R.id.text_get_vcode);
        await(() -> text(screen, R.id.edit_enter_verify_code).length() == 6);
        assertFalse(enabled(screen, R.id.btn_replace_next_step));
        tap(screen, R.id.cb_agreement);
        tap(screen, R.id.btn_replace_next_step);

        confirm(screen.getString(R.string.mobile_dif_sure));
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        runStartedServices();
        assertEquals(13910170040L, UserSession.getMobile());
        assertTrue(storedValvirioToken().length() > 0);
    }

    @Test
    public void forgottenPasswordIsResetThenUsedToLogIn() throws Exception {
        accountWithPassword("13910170041", "old-pass-41");
        ActivityController<LoginActivity> login = open();
        LoginActivity screen = login.get();
        chooseMode(screen, R.string.pwd_login);
        tap(screen, R.id.btn_login_forget);

        ActivityController<ForgetPwdActivity> forget = follow(login, ForgetPwdActivity.class);
        type(forget.get(), R.id.edit_login_account, "13910170041");
        tap(forget.get(), R.id.text_get_vcode);
        await(() -> text(forget.get(), R.id.edit_enter_verify_code).length() == 6);
        tap(forget.get(), R.id.btn_next_step_forget);
        ActivityController<SetNewPwdActivity> set = follow(forget, SetNewPwdActivity.class);
        type(set.get(), R.id.edit_enter_new_pwd, "new-pass-41");
        type(set.get(), R.id.edit_confirm_pwd, "new-pass-41");
        assertTrue(((TextView) set.get().findViewById(R.id.edit_confirm_pwd)).getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(set.get(), R.id.btn_sure);
        await(() -> set.get().isFinishing() && forget.get().isFinishing());
        back(set, forget);
        back(forget, login);

        type(screen, R.id.edit_pwd_login_account, "13910170041");
        type(screen, R.id.edit_pwd_login_pwd, "new-pass-41");
        tap(screen, R.id.cb_agreement);
        tap(screen, R.id.btn_replace_next_step);
        confirm(screen.getString(R.string.mobile_dif_sure));
        await(screen::isFinishing);
        assertEquals(13910170041L, UserSession.getMobile());
    }

    @Test
    public void valvirioIdLoginPicksOneOfItsMobiles() throws Exception {
        valvirioId("own@ids.example", "id-pass-42", "13910170042", "13910170043");
        ActivityController<LoginActivity> login = open();
        LoginActivity screen = login.get();
        chooseMode(screen, R.string.valvirioID_login);
        type(screen, R.id.edit_valvirioID_login_account, "own@ids.example");
        type(screen, R.id.edit_valvirioID_login_pwd, "id-pass-42");
        tap(screen, R.id.cb_agreement);
        tap(screen, R.id.btn_replace_next_step);

        ActivityController<ValvirioMobileListActivity> list = follow(login, ValvirioMobileListActivity.class);
        assertFalse(enabled(list.get(), R.id.btn_valvirio_account_sure));
        tapText("13910170043");
        tap(list.get(), R.id.btn_valvirio_account_sure);
        confirm(list.get().getString(R.string.mobile_dif_sure));
        await(() -> list.get().isFinishing() && screen.isFinishing());
        assertEquals(13910170043L, UserSession.getMobile());
    }

    @Test
    public void valvirioIdWithoutAMobileBindsOneFirst() throws Exception {
        valvirioId("bare@ids.example", "id-pass-44");
        ActivityController<LoginActivity> login = open();
        LoginActivity screen = login.get();
        chooseMode(screen, R.string.valvirioID_login);
        type(screen, R.id.edit_valvirioID_login_account, "bare@ids.example");
        type(screen, R.id.edit_valvirioID_login_pwd, "id-pass-44");
        tap(screen, R.id.cb_agreement);
        tap(screen, R.id.btn_replace_next_step);

        ActivityController<LoginRepPhoneActivity> bind = follow(login, LoginRepPhoneActivity.class);
        type(bind.get(), R.id.edit_login_account, "13910170044");
        tap(bind.get(), R.id.text_get_vcode);
        await(() -> text(bind.get(), R.id.edit_enter_verify_code).length() == 6);
        tap(bind.get(), R.id.btn_login_rep_sure);

        ActivityController<ValvirioMobileListActivity> list = follow(bind, ValvirioMobileListActivity.class);
        assertTrue(bind.get().isFinishing());
        tapText("13910170044");
        tap(list.get(), R.id.btn_valvirio_account_sure);
        confirm(list.get().getString(R.string.mobile_dif_sure));
        await(() -> list.get().isFinishing() && screen.isFinishing());
        assertEquals(13910170044L, UserSession.getMobile());
    }

    /**
     * "Other way" and the login mode in its dialog.
     */
    static void chooseMode(LoginActivity screen, int mode) throws InterruptedException {
        tap(screen, R.id.btn_login_other_way);
        confirm(screen.getString(mode));
    }

    /**
     * Waits for the dialog button and taps it.
     */
    static void confirm(String button) throws InterruptedException {
        await(() -> AppHost.describeScreen().contains('"' + button + '"'));
        tapText(button);
    }

    static ActivityController<LoginActivity> open() {
        Intent intent = new Intent(AppHost.app(), LoginActivity.class);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        AppHost.idle();
        return login;
    }
}
