package com.valvirio.vdk.module.login;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.helper.UserSession;

import com.valvirio.vdk.R;
import com.valvirio.vdk.module.login.activity.LoginActivity;
import com.valvirio.vdk.module.login.activity.SelectMobileActivity;
import com.valvirio.vdk.module.login.fragment.PwdLoginFragment;
import com.valvirio.vdk.module.terms.TermsActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.util.Scanner;

import static com.valvirio.vdk.module.login.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen users reach from the me tab header: the login SDK's LoginActivity, then the
 * app's own LOGIN.
 */
public class LoginActivityTest extends LoginTestCase {

    @Test
    public void smsCodeLoginFromTheMeTabShowsTheUser() throws Exception {
        // B1
        ActivityController<MainActivity> main = meTab();
        ActivityController<LoginActivity> login = openLogin(main);
        LoginActivity screen = login.get();
        codeLogin(screen, "13910170001");

        await(screen::isFinishing);
        runStartedServices();
        back(login, main);
        assertEquals("13910170001", text(main.get(), cn.com.valvirio.mms.R.id.text_phone_number));
        assertTrue(UserSession.getAppToken().length() > 0);
        assertTrue(storedValvirioToken().length() > 0);
    }

    @Test
    public void passwordLoginThroughTheLoginTypePopup() throws Exception {
        // B2
        accountWithPassword("13910170002", "secret-2");
        ActivityController<LoginActivity> login = openLogin(meTab());
        LoginActivity screen = login.get();
        chooseLoginType(screen, 1);
        assertTrue(shownFragment(screen) instanceof PwdLoginFragment);

        type(screen, R.id.login_et, "13910170002");
        type(screen, R.id.password_et, "secret-2");
        assertTrue(((TextView) screen.findViewById(R.id.password_et)).getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(screen, R.id.watch_icon);
        assertTrue(((TextView) screen.findViewById(R.id.password_et)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        tap(screen, R.id.agree_protocol_cb);
        tap(screen, R.id.login_btn);

        await(screen::isFinishing);
        assertEquals(13910170002L, UserSession.getMobile());
    }

    @Test
    public void valvirioIdLoginWithTwoMobilesLetsTheUserPickOne() throws Exception {
        // B3
        valvirioId("pick@ids.example", "id-secret", "13910170003", "13910170004");
        ActivityController<LoginActivity> login = openLogin(meTab());
        LoginActivity screen = login.get();
        chooseLoginType(screen, 2);
        type(screen, R.id.valvirio_id_et, "pick@ids.example");
        type(screen, R.id.password_et, "id-secret");
        tap(screen, R.id.agree_protocol_cb);
        tap(screen, R.id.login_btn);

        ActivityController<SelectMobileActivity> select = follow(login, SelectMobileActivity.class);
        assertFalse(enabled(select.get(), R.id.confirm_btn));
        tapText("13910170004");
        tap(select.get(), R.id.confirm_btn);
        back(select, login);

        await(screen::isFinishing);
        assertEquals(13910170004L, UserSession.getMobile());
    }

    @Test
    public void loggedInElsewhereAsksBeforeTakingOver() throws Exception {
        // B4
        loggedInElsewhere("13910170005", "2");
        ActivityController<LoginActivity> login = openLogin(meTab());
        LoginActivity screen = login.get();
        codeLogin(screen, "13910170005");

        String message = screen.getString(R.string.already_login_pop_message);
        await(() -> AppHost.describeScreen().contains(message));
        assertFalse(UserSession.isLoggedIn());
        tapText(screen.getString(R.string.confirm));

        await(screen::isFinishing);
        assertEquals(13910170005L, UserSession.getMobile());
    }

    @Test
    public void termsScreenShowsTheBundledTerms() throws Exception {
        // B6
        ActivityController<LoginActivity> login = openLogin(meTab());
        tap(login.get(), R.id.agree_protocol_tv);
        ActivityController<TermsActivity> terms = follow(login, TermsActivity.class);

        WebView web = webView(terms.get().getWindow().getDecorView());
        assertEquals("file:///android_asset/terms.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = terms.get().getAssets().open("terms.html")) {
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("Terms of service"));
        }
    }

    @Test
    public void wrongCodeIsRefusedAndTheUserStaysLoggedOut() throws Exception {
        ActivityController<LoginActivity> login = openLogin(meTab());
        LoginActivity screen = login.get();
        chooseLoginType(screen, 0);
        type(screen, R.id.account_et, "13910170006");
        tap(screen, R.id.send_valid_code_btn);
        await(() -> text(screen, R.id.valid_code_et).length() == 6);
        String sent = text(screen, R.id.valid_code_et);
        type(screen, R.id.valid_code_et, sent.equals("000000") ? "111111" : "000000");
        tap(screen, R.id.agree_protocol_cb);
        tap(screen, R.id.login_btn);

        await(() -> screen.getString(R.string.valid_code_error).equals(lastToast()));
        assertFalse(screen.isFinishing());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void loginNeedsAMobileAFullCodeAndTheTerms() throws Exception {
        ActivityController<LoginActivity> login = openLogin(meTab());
        LoginActivity screen = login.get();
        chooseLoginType(screen, 0);
        assertFalse(enabled(screen, R.id.send_valid_code_btn));
        tap(screen, R.id.agree_protocol_cb);
        assertFalse(enabled(screen, R.id.login_btn));

        type(screen, R.id.account_et, "1391017");
        assertFalse(enabled(screen, R.id.send_valid_code_btn));
        type(screen, R.id.account_et, "13910170007");
        assertTrue(enabled(screen, R.id.send_valid_code_btn));
        type(screen, R.id.valid_code_et, "123");
        assertFalse(enabled(screen, R.id.login_btn));
        type(screen, R.id.valid_code_et, "123456");
        assertTrue(enabled(screen, R.id.login_btn));
        tap(screen, R.id.agree_protocol_cb);
        assertFalse(enabled(screen, R.id.login_btn));
    }

    @Test
    public void accountInUseOnADeviceLoginCannotBeTakenOver() throws Exception {
        loggedInElsewhere("13910170008", "1");
        ActivityController<LoginActivity> login = openLogin(meTab());
        LoginActivity screen = login.get();
        codeLogin(screen, "13910170008");

        String message = screen.getString(R.string.unable_to_login_pop_message);
        await(() -> AppHost.describeScreen().contains(message));
        assertFalse(screen.isFinishing());
        assertFalse(UserSession.isLoggedIn());
    }

    private static WebView webView(View view) {
        if (view instanceof WebView || !(view instanceof ViewGroup)) {
            return view instanceof WebView ? (WebView) view : null;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
