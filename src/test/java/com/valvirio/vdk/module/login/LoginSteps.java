package com.valvirio.vdk.module.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.service2.PrefStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mmkv.MMKV;
import com.valvirio.vdk.module.login.activity.LoginActivity;
import com.valvirio.vdk.module.login.fragment.PwdLoginFragment;
import com.valvirio.vdk.module.login.fragment.ValidCodeLoginFragment;
import com.valvirio.vdk.module.login.fragment.ValvirioIdLoginFragment;
import com.valvirio.vpush.PushMsgService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import standin.providers.IncomingSms;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A user's steps to and through the login screens, and the other phones and web pages that set up
 * accounts on the stand-in server. Verify code SMS arrive on this phone, except those another
 * phone asks for while it sets up an account.
 */
public final class LoginSteps {
    public static final String APP_CODE = "1100";
    private static final Pattern CODE = Pattern.compile("(\\d{6})");

    private static final Map<String, String> otherPhonesCodes = new ConcurrentHashMap<>();
    private static volatile boolean otherPhone;
    private static StandInServer server;
    private static ServiceController<PushMsgService> push;

    private LoginSteps() {
    }

    public static StandInServer startServer() throws IOException {
        server = AppHost.startServer();
        server.setSmsHook((to, from, body) -> {
            if (otherPhone) {
                Matcher matcher = CODE.matcher(body);
                if (matcher.find()) {
                    otherPhonesCodes.put(to, matcher.group(1));
                }
            } else {
                IncomingSms.deliver(AppHost.app(), from, body);
            }
        });
        return server;
    }

    /**
     * No more verify code SMS to the phone, for the test classes that run later in the JVM.
     */
    public static void stopSms() {
        if (server != null) {
            server.setSmsHook(null);
        }
    }

    /**
     * Kept for callers; cn.com.valvirio.mms.FreshProcess now clears the process before each test.
     */
    public static void clearProcess() throws ReflectiveOperationException {
        MMKV.onExit();
    }

    /**
     * The phone after the app's first start, with nobody logged in.
     */
    public static void newPhone() {
        AppHost.installPhone();
        shadowOf(AppHost.app()).grantPermissions(AppConstants.requiredPermissions);
        Intent pushIntent = pushIntent();
        push = Robolectric.buildService(PushMsgService.class, pushIntent).create();
        shadowOf(AppHost.app()).setComponentNameAndServiceForBindServiceForIntent(pushIntent,
                new ComponentName(AppHost.app(), PushMsgService.class), push.get().onBind(pushIntent));
    }

    /**
     * The main screen on the me tab.
     */
    public static ActivityController<MainActivity> meTab() {
        ActivityController<MainActivity> main = AppHost.launchMain();
        tap(main.get(), R.id.text_tab_me);
        return main;
    }

    private static Intent pushIntent() {
        return new Intent("valvirio.intent.action.PUSH_SERVICE").setPackage(AppHost.app().getPackageName());
    }

    /**
     * Runs the push service starts the app asked for, as the system does.
     */
    public static void runStartedServices() {
        AppHost.idle();
        Intent started;
        while ((started = shadowOf(AppHost.app()).getNextStartedService()) != null) {
            if (pushIntent().filterEquals(started)) {
                push.get().onStartCommand(started, 0, 1);
            }
        }
        AppHost.idle();
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + "\n" + AppHost.describeScreen());
        }
        press(view);
    }

    private static long lastTap;

    /**
     * A finger's tap: never on a disabled view, nor within 300 ms of the last (xUtils drops it).
     */
    public static void press(View view) {
        if (!view.isEnabled()) {
            throw new AssertionError("tapped a disabled view: " + view + "\n" + AppHost.describeScreen());
        }
        long wait = lastTap + 320 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        AppHost.touch(view);
        lastTap = System.currentTimeMillis();
        AppHost.idle();
    }

    /**
     * Taps into the field, which takes the focus, and types the text.
     */
    public static void type(Activity activity, int id, String text) {
        TextView field = activity.findViewById(id);
        field.requestFocus();
        // Robolectric's activity reports the focus it is told of
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
        AppHost.idle();
    }

    /**
     * Taps the shown text, in the top window first, or the row holding it when it takes no taps.
     */
    public static void tapText(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            View view = root == null || !root.isShown() ? null : AppHost.findText(root, text);
            while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (view != null) {
                press(view);
                return;
            }
        }
        throw new AssertionError("No view shows \"" + text + "\"\n" + AppHost.describeScreen());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static boolean enabled(Activity activity, int id) {
        return activity.findViewById(id).isEnabled();
    }

    /**
     * Runs the main thread until the app's background work makes the condition hold.
     */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // the main thread's clock moves on as the real one does, for work it posted delayed
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out; screen:\n" + AppHost.describeScreen() + "last toast: " + lastToast());
        }
    }

    /**
     * The intent the app starts an activity of the type with (passing over other screens, such
     * as the system's battery settings).
     */
    public static Intent startedIntentOf(ActivityController<? extends Activity> from, Class<? extends Activity> type) throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> {
            Intent intent;
            while (started[0] == null && (intent = shadowOf(from.get()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    started[0] = intent;
                }
            }
            return started[0] != null;
        });
        return started[0];
    }

    /**
     * Starts the activity that the given one started, as the system does, with the given one
     * behind it (or gone, when it finished).
     */
    public static <T extends Activity> ActivityController<T> follow(ActivityController<? extends Activity> from, Class<T> type) throws InterruptedException {
        Intent intent = startedIntentOf(from, type);
        from.pause();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        startIntents.put(controller.get(), intent);
        AppHost.idle();
        if (from.get().isFinishing()) {
            from.stop().destroy();
        } else {
            from.stop();
        }
        return controller;
    }

    /**
     * Closes the finished top activity and brings back the one below with its result.
     */
    public static void back(ActivityController<? extends Activity> top, ActivityController<? extends Activity> below) {
        Activity finished = top.get();
        top.pause();
        below.restart();
        Intent request = startIntents.remove(finished);
        try {
            shadowOf(below.get()).receiveResult(request == null ? new Intent() : request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (RuntimeException notAskedForAResult) {
            if (!String.valueOf(notAskedForAResult.getMessage()).startsWith("No intent matches")) {
                throw notAskedForAResult;
            }
        }
        below.resume();
        AppHost.idle();
        top.stop().destroy();
        AppHost.idle();
    }

    private static final Map<Activity, Intent> startIntents = new java.util.WeakHashMap<>();

    /**
     * The text of the last toast, or null.
     */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * The valvirio token the login stored where the app's uploads read it.
     */
    public static String storedValvirioToken() {
        return PrefStore.of(AppHost.app().getRepository()).getPreferences("valvirio_token");
    }

    // ------------------------------------------------------------------ login screen

    /**
     * Taps the me tab header, which opens the login screen for a user who is not logged in.
     */
    public static ActivityController<LoginActivity> openLogin(ActivityController<MainActivity> main) throws InterruptedException {
        tap(main.get(), cn.com.valvirio.mms.R.id.layout_user_info);
        ActivityController<LoginActivity> login = follow(main, LoginActivity.class);
        // the screen reads the login type used last in the background, then shows its fragment
        await(() -> shownFragment(login.get()) != null);
        return login;
    }

    /**
     * B1 as a step: the me tab header, a code login by SMS, back on the me tab.
     */
    public static void logInFromMeTab(ActivityController<MainActivity> main, String mobile) throws InterruptedException {
        ActivityController<LoginActivity> login = openLogin(main);
        codeLogin(login.get(), mobile);
        await(login.get()::isFinishing);
        runStartedServices();
        back(login, main);
    }

    /**
     * Asks for a code, waits for its SMS to fill it in, agrees to the terms and logs in.
     */
    public static void codeLogin(LoginActivity screen, String mobile) throws InterruptedException {
        chooseLoginType(screen, 0);
        type(screen, R.id.account_et, mobile);
        tap(screen, R.id.send_valid_code_btn);
        await(() -> text(screen, R.id.valid_code_et).length() == 6);
        tap(screen, R.id.agree_protocol_cb);
        tap(screen, R.id.login_btn);
    }

    /**
     * The screen opens on the type used last; another is chosen in the login type popup.
     */
    public static void chooseLoginType(LoginActivity screen, int type) {
        Class<?>[] fragments = {ValidCodeLoginFragment.class, PwdLoginFragment.class, ValvirioIdLoginFragment.class};
        if (!fragments[type].isInstance(shownFragment(screen))) {
            tap(screen, R.id.change_login_type_tv);
            tapText(screen.getResources().getStringArray(R.array.enter_button_options)[type]);
        }
        if (!fragments[type].isInstance(shownFragment(screen))) {
            throw new AssertionError("login type " + type + " not shown");
        }
    }

    public static Fragment shownFragment(LoginActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ other phones, web pages

    /**
     * The login SDK call another phone makes (module 200).
     */
    public static JSONObject sdkCall(int func, Object... keyValues) throws IOException {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        return JSON.parseObject(server.call(200, func, body.toJSONString(), 0));
    }

    private static String codeSentTo(String mobile, int func, Object... keyValues) throws IOException {
        otherPhone = true;
        try {
            otherPhonesCodes.remove(mobile);
            sdkCall(func, keyValues);
            return otherPhonesCodes.get(mobile);
        } finally {
            otherPhone = false;
        }
    }

    /**
     * An account for the mobile with a password, set on another phone by the code sent to it.
     */
    public static void accountWithPassword(String mobile, String password) throws IOException {
        String code = codeSentTo(mobile, 306, "mobile", mobile, "msgType", "1", "appCode", APP_CODE);
        check(sdkCall(309, "mobile", mobile, "vCode", code, "password", password, "appCode", APP_CODE));
    }

    /**
     * Another phone logs in as the mobile, by the device login (type 1) or the app's (2).
     */
    public static void loggedInElsewhere(String mobile, String loginType) throws IOException {
        String code = codeSentTo(mobile, 306, "mobile", mobile, "msgType", "1", "appCode", APP_CODE);
        JSONObject token = check(sdkCall(307, "mobile", mobile, "vCode", code, "appCode", APP_CODE));
        JSONObject login = new JSONObject();
        login.put("valvirioToken", token.getString("valvirioToken"));
        login.put("mobile", mobile);
        login.put("forcedloginFlag", "1");
        login.put("loginType", loginType);
        login.put("imei", "imei-elsewhere");
        login.put("deviceId", "device-elsewhere");
        check(JSON.parseObject(server.call(MmsAction.LOGIN.getKind(), MmsAction.LOGIN.getLevel(), login.toJSONString(), 0)));
    }

    /**
     * A Valvirio ID made on the account web page, with mobiles bound to it.
     */
    public static void valvirioId(String email, String password, String... mobiles) throws IOException {
        JSONObject page = postForm("/account/register", "email", email, "password", password);
        if (!"0".equals(page.getString("code"))) {
            throw new AssertionError("register: " + page);
        }
        for (String mobile : mobiles) {
            accountWithPassword(mobile, "app-" + password);
            check(sdkCall(310, "mobile", mobile, "valvirioId", email, "valvirioIdPass", md5(password),
                    "appPass", "app-" + password, "appCode", APP_CODE));
        }
    }

    private static JSONObject check(JSONObject reply) {
        String code = reply.containsKey("code") ? reply.getString("code") : reply.getString("responseCode");
        if (!"0".equals(code)) {
            throw new AssertionError("stand-in refused: " + reply);
        }
        return reply;
    }

    private static JSONObject postForm(String path, String... keyValues) throws IOException {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            query.append(i == 0 ? '?' : '&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://127.0.0.1:" + server.port() + path + query).openConnection();
        connection.setRequestMethod("POST");
        try (InputStream in = connection.getInputStream()) {
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    public static String md5(String text) {
        return com.valvirio.vdk.util.security.PasswordEncryptor.encrypt(text);
    }
}
