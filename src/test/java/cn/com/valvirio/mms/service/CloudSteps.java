package cn.com.valvirio.mms.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.view.View;
import android.view.WindowManagerGlobal;

import cn.com.valvirio.mms.App;
import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.helper.ActivityLifecycleTracker;
import cn.com.valvirio.mms.helper.UserSession;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valvirio.vdk.base.repository.BaseRepository;
import com.valvirio.vdk.module.login.api.BaseLoginRequest;
import com.valvirio.vdk.module.login.api.LoginApi;
import com.valvirio.vdk.module.login.entity.MobileLoginResult;
import com.valvirio.vdk.module.login.viewmodel.LoginViewModel;
import com.valvirio.vpush.PushMsgService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps of the SMS cloud and contacts tests: this phone's messages, contacts, taps and login
 * (through the login SDK and the app's LoginModel), and another device of the same account talking
 * to the stand-in server directly.
 */
final class CloudSteps {
    private static final Pattern CODE = Pattern.compile("(\\d{6})");
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static long lastTap;

    private CloudSteps() {
    }

    /**
     * A message in this phone's SMS store; type 1 inbox, 2 sent.
     */
    static void sms(String address, String body, int type, long date) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.TYPE, type);
        values.put(Telephony.Sms.DATE, date);
        values.put(Telephony.Sms.READ, 1);
        AppHost.app().getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);
    }

    /**
     * Logs this phone in with a verify code, as the login screen does: the login SDK sends the
     * code and logs in with it, then the app's LoginModel logs in at the app server.
     */
    static void login(StandInServer server, String mobile) throws Exception {
        catchCodes(server);
        App app = AppHost.app();
        // The phone's network reaches the internet (Robolectric's network lacks the capability).
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // The push service the app binds and starts at login, run as the system runs it.
        Intent pushIntent = new Intent("valvirio.intent.action.PUSH_SERVICE").setPackage(app.getPackageName());
        ServiceController<PushMsgService> push = Robolectric.buildService(PushMsgService.class, pushIntent).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(pushIntent,
                new ComponentName(app, PushMsgService.class), push.get().onBind(pushIntent));
        BaseRepository<?, ?> repository = app.getRepository();
        LoginApi api = repository.getModel(LoginApi.class);
        api.sendValidCode(mobile);
        MobileLoginResult result = api.loginWithMobile(mobile, codes.remove(mobile));
        result.setMobile(mobile);
        assertEquals(0, repository.getModel(BaseLoginRequest.class).handlePwdLogin(LoginViewModel.TYPE_SMS, result));
        AppHost.idle();
        List<Intent> others = new ArrayList<>();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (pushIntent.filterEquals(started)) {
                push.get().onStartCommand(started, 0, 1);
            } else {
                others.add(started);
            }
        }
        for (Intent other : others) {
            app.startService(other);
        }
        assertTrue("login of " + mobile, UserSession.isLoggedIn());
    }

    /**
     * Another device of the account uploads the messages (each {msgId, number, body, msgStatus})
     * to the cloud, with the sync setting sync, and logs out.
     */
    static void otherDeviceUploads(StandInServer server, String mobile, boolean sync, String[]... messages)
            throws IOException {
        String token = otherDeviceLogin(server, mobile);
        JSONArray list = new JSONArray();
        for (String[] message : messages) {
            list.add(new JSONObject().fluentPut("msgId", message[0]).fluentPut("operCode", "1")
                    .fluentPut("otherSideNumber", new JSONArray().fluentAdd(message[1]))
                    .fluentPut("msgContent", message[2]).fluentPut("msgStatus", message[3])
                    .fluentPut("msgSendTime", 1000000L + list.size()).fluentPut("msgType", "1")
                    .fluentPut("contentType", 1));
        }
        call(server, MmsAction.SYNC_MSG_LIST, new JSONObject().fluentPut("appToken", token).fluentPut("msgList", list));
        call(server, MmsAction.UPDATE_FLAG, new JSONObject().fluentPut("token", token).fluentPut("flag", sync ? "1" : "0"));
        call(server, MmsAction.LOGOUT, new JSONObject().fluentPut("appToken", token));
    }

    /**
     * Another device logs in to the account (which is made by its first login); its app token.
     */
    static String otherDeviceLogin(StandInServer server, String mobile) throws IOException {
        catchCodes(server);
        call(server, MmsAction.SEND_VERIFY_CODE, new JSONObject().fluentPut("mobile", mobile).fluentPut("type", "1"));
        return call(server, MmsAction.LOGIN_BY_CODE, new JSONObject().fluentPut("mobile", mobile)
                .fluentPut("validCode", codes.remove(mobile)).fluentPut("forcedloginFlag", "1")
                .fluentPut("loginType", "2").fluentPut("deviceId", "other-" + mobile)).getString("appToken");
    }

    /**
     * A contact the user adds in the phone book: a raw contact with its name and number.
     */
    static void contact(String name, String number) {
        ContentResolver resolver = AppHost.app().getContentResolver();
        long rawId = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /**
     * The bodies of the messages the cloud keeps for the account (not deleted), as a device of it
     * asking for a first sync sees them.
     */
    static List<String> cloudBodies(StandInServer server, String appToken) throws IOException {
        JSONArray ids = call(server, MmsAction.GET_UNSYNC_MSG_IDS, new JSONObject().fluentPut("appToken", appToken)
                .fluentPut("firstSyncFlag", "1")).getJSONArray("msgIds");
        List<String> bodies = new ArrayList<>();
        if (!ids.isEmpty()) {
            JSONArray msgs = call(server, MmsAction.GET_SYNC_MSGS, new JSONObject().fluentPut("appToken", appToken)
                    .fluentPut("firstSyncFlag", "1").fluentPut("msgIds", ids)).getJSONArray("msgs");
            for (int i = 0; i < msgs.size(); i++) {
                bodies.add(msgs.getJSONObject(i).getString("msgContent"));
            }
        }
        bodies.sort(null);
        return bodies;
    }

    private static JSONObject call(StandInServer server, MmsAction action, JSONObject body) throws IOException {
        JSONObject reply = JSON.parseObject(server.call(action.getKind(), action.getLevel(), body.toJSONString(), 0));
        assertTrue(action + ": " + reply, "0".equals(reply.getString("code")));
        return reply;
    }

    private static void catchCodes(StandInServer server) {
        server.setSmsHook((to, from, body) -> {
            Matcher matcher = CODE.matcher(body);
            if (matcher.find()) {
                codes.put(to, matcher.group(1));
            }
        });
    }

    /**
     * Taps the shown text as a finger does: the touch goes to the clickable view under it (a
     * dialog row holds its text in a view that is not clickable itself), in the top window of the
     * activity in front that shows it.
     */
    static void tapText(String text) throws InterruptedException {
        waitFor(() -> findText(text) != null);
        View view = findText(text);
        if (view == null) {
            throw new AssertionError("No view shows \"" + text + "\"\n" + AppHost.describeScreen());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // xUtils drops an @Event click that comes within 300 ms (wall clock) of the one before.
        long wait = lastTap + 310 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        AppHost.touch(view);
        lastTap = System.currentTimeMillis();
        AppHost.idle();
    }

    private static View findText(String text) {
        // The window on top first.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            if (root == null || activityOf(root.getContext()) != ActivityLifecycleTracker.getCurrentActivity()) {
                continue;
            }
            View found = AppHost.findText(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Runs the main thread, with its clock going on, until the condition holds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
