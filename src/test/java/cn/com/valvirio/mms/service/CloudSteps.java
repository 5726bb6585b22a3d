package cn.com.valvirio.mms.service;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.Telephony;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.helper.AccountApi;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.MmsUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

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

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps of the SMS cloud tests: this phone's messages and login through the app's AccountApi,
 * and another device of the same account talking to the stand-in server directly.
 */
final class CloudSteps {
    private static final Pattern CODE = Pattern.compile("(\\d{6})");
    private static final Map<String, String> codes = new ConcurrentHashMap<>();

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
     * Logs this phone in with a verify code through AccountApi, as the login screen does.
     */
    static void login(StandInServer server, String mobile) throws InterruptedException {
        catchCodes(server);
        AccountApi.sendVerifyCode(mobile, (byte) 1, new Ignore());
        waitFor(() -> codes.containsKey(mobile));
        AccountApi.loginByValidCode(mobile, codes.remove(mobile), MmsUtils.getImei(), MmsUtils.getPushDeviceId(),
                MmsUtils.getUserHandle(), new Ignore());
        waitFor(UserSession::isLoggedIn);
        assertTrue("login of " + mobile, UserSession.isLoggedIn());
    }

    /**
     * Another device of the account uploads the messages (each {msgId, number, body, msgStatus})
     * to the cloud, with the sync setting sync, and logs out.
     */
    static void otherDeviceUploads(StandInServer server, String mobile, boolean sync, String[]... messages)
            throws IOException {
        catchCodes(server);
        call(server, MmsAction.SEND_VERIFY_CODE, new JSONObject().fluentPut("mobile", mobile).fluentPut("type", "1"));
        String token = call(server, MmsAction.LOGIN_BY_CODE, new JSONObject().fluentPut("mobile", mobile)
                .fluentPut("validCode", codes.remove(mobile)).fluentPut("forcedloginFlag", "1")
                .fluentPut("loginType", "2").fluentPut("deviceId", "other-" + mobile)).getString("appToken");
        JSONArray list = new JSONArray();
        for (String[] message : messages) {
            list.add(new JSONObject().fluentPut("msgId", message[0]).fluentPut("operCode", "1")
                    .fluentPut("otherSideNumber", new JSONArray().fluentAdd(message[1]))
                    .fluentPut("msgContent", message[2]).fluentPut("msgStatus", message[3])
                    .fluentPut("msgSendTime", 1000000L + list.size()).fluentPut("msgType", "1")
                    .fluentPut("contentType", 1));
        }
        call(server, MmsAction.SYNC_MSG_LIST, new JSONObject().fluentPut("appToken", token).fluentPut("msgList", list));
        call(server, MmsAction.P, new JSONObject().fluentPut("token", token).fluentPut("flag", sync ? "1" : "0"));
        call(server, MmsAction.LOGOUT, new JSONObject().fluentPut("appToken", token));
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
     * Runs the main thread, with its clock going on, until the condition holds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static final class Ignore extends Action {
        @Override
        public void onResult(JsonResponse response) {
        }
    }
}
