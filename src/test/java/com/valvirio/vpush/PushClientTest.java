package com.valvirio.vpush;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Telephony;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.EventLog;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.auser.MeSteps;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.service.LoadDataService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valvirio.vdk.module.login.LoginSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import standin.server.StandInServer;

import static cn.com.valvirio.mms.auser.MeSteps.click;
import static com.valvirio.vdk.module.login.LoginSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push client: after a login the app holds the stand-in's TLS push socket, and what the server
 * pushes there reaches the app (VPushReceiver, event 100022, PushMessageHandler).
 */
@RunWith(RobolectricTestRunner.class)
public class PushClientTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        LoginSteps.clearProcess();
        server = LoginSteps.startServer();
    }

    @Before
    public void newPhone() {
        LoginSteps.newPhone();
        onTheInternet();
    }

    /**
     * The phone's network reaches the internet (Robolectric's default network lacks the
     * capability, and the push client waits for it).
     */
    static void onTheInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
    }

    @After
    public void clearProcess() throws Exception {
        LoginSteps.clearProcess();
    }

    @Test
    public void aVMessageStoredForTheUserReachesTheSmsTabOverThePushSocket() throws Exception {
        // J1
        ActivityController<MainActivity> main = LoginSteps.meTab();
        runStarted(LoadDataService.class);
        MeSteps.logIn(main, "13920170601");
        await(() -> server.pushOnline("13920170601"));
        assertNotNull(PushClient2.getInstance().getDeviceId());
        EventLog events = EventLog.listen();
        click(main.get(), R.id.text_tab_sms);

        String sender = otherPhone("13920170602", "pw-602");
        sendVMessage(sender, "13920170602", "13920170601", "see you at noon");
        await(() -> bodiesFrom("13920170602").contains("see you at noon"));
        assertTrue(events.saw(100022));
        await(() -> AppHost.describeScreen().contains("\"see you at noon\""));
        await(() -> unreceipted() == 0);
    }

    @Test
    public void whenTheServerDropsTheSocketTheClientConnectsAgainAndStillGetsPushes() throws Exception {
        // J1: the socket closing takes the client's reconnect branch
        MeSteps.loggedInMeTab("13920170603");
        await(() -> server.pushOnline("13920170603"));
        // the client sends at most one online a second (wall clock); the socket drops later than that
        Thread.sleep(1100);
        server.dropPush("13920170603");
        assertFalse(server.pushOnline("13920170603"));
        await(() -> server.pushOnline("13920170603"));

        String sender = otherPhone("13920170604", "pw-604");
        sendVMessage(sender, "13920170604", "13920170603", "still there?");
        await(() -> bodiesFrom("13920170604").contains("still there?"));
    }

    /**
     * Runs the last start of the app's service of the type, as the system does.
     */
    private static void runStarted(Class<? extends Service> type) {
        Intent started = null;
        for (Intent intent : shadowOf(AppHost.app()).getAllStartedServices()) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                started = intent;
            }
        }
        assertNotNull(type.getSimpleName() + " was not started", started);
        Robolectric.buildService(type, started).create().startCommand(0, 1);
        AppHost.idle();
    }

    /**
     * Another phone whose user logs in with a password set up for the mobile; its app token.
     */
    private static String otherPhone(String mobile, String password) throws IOException {
        LoginSteps.accountWithPassword(mobile, password);
        JSONObject login = new JSONObject();
        login.put("mobile", mobile);
        login.put("password", LoginSteps.md5(password));
        login.put("forcedloginFlag", "1");
        login.put("loginType", "2");
        login.put("deviceId", "device-" + mobile);
        return call(MmsAction.LOGIN_BY_PASSWORD, login).getString("appToken");
    }

    /**
     * The other phone's app sends a text V message.
     */
    private static void sendVMessage(String appToken, String from, String to, String text) throws IOException {
        JSONObject body = new JSONObject();
        body.put("token", appToken);
        body.put("msgId", Long.toHexString(System.nanoTime()));
        body.put("contentType", 1);
        body.put("msgType", 1);
        body.put("msgStatus", 1);
        body.put("msgSendTime", System.currentTimeMillis());
        body.put("msg", text);
        body.put("srcMobile", from);
        body.put("mobiles", new JSONArray().fluentAdd(to));
        body.put("sosFlag", 2);
        JSONObject reply = call(MmsAction.SEND_V_MSG, body);
        assertEquals(reply.toJSONString(), "0", reply.getString("code"));
    }

    private static JSONObject call(MmsAction action, JSONObject body) throws IOException {
        return JSON.parseObject(server.call(action.getKind(), action.getLevel(), body.toJSONString(), 0));
    }

    private static List<String> bodiesFrom(String address) {
        List<String> bodies = new ArrayList<>();
        try (Cursor cursor = AppHost.app().getContentResolver().query(Telephony.Sms.CONTENT_URI,
                new String[]{"body"}, "address = ?", new String[]{address}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                bodies.add(cursor.getString(0));
            }
        }
        return bodies;
    }

    /**
     * The pushes the client stored for the user and has not yet confirmed to the app.
     */
    private static int unreceipted() {
        long mobile = UserSession.getMobile();
        FutureTask<Integer> query = new FutureTask<>(() -> {
            try (Cursor cursor = PushClient2.getInstance().queryMessagesByAppAndMobile(AppConstants.CODE_1100_INT, mobile)) {
                return cursor == null ? 0 : cursor.getCount();
            }
        });
        // the client's store is read off the main thread, as the app's PushReceiptRunnable does
        new Thread(query).start();
        try {
            return query.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new AssertionError(e);
        }
    }
}
