package cn.com.valvirio.mms.amessage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import cn.com.valvirio.mms.App;
import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.config.MmsAction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valvirio.vdk.module.login.api.BaseLoginRequest;
import com.valvirio.vdk.module.login.api.LoginApi;
import com.valvirio.vdk.module.login.entity.PwdLoginResult;
import com.valvirio.vpush.PushMsgService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The users of the SMS tests: this phone's user logs in as the app's SMS-code login does; another
 * phone talks to the stand-in server as its app would (gateway, file server, push socket).
 */
final class SmsUsers {
    private static final Pattern CODE = Pattern.compile("\\d{6}");
    private static final Map<String, String> codes = new ConcurrentHashMap<>();

    private SmsUsers() {
    }

    static StandInServer server() throws IOException {
        StandInServer server = AppHost.startServer();
        server.setSmsHook((to, from, body) -> {
            Matcher matcher = CODE.matcher(body);
            if (matcher.find()) {
                codes.put(to, matcher.group());
            }
        });
        return server;
    }

    /** Logs this phone in on a network with internet; its push service runs as the system runs it. */
    static void login(String mobile) throws Exception {
        App app = AppHost.app();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        Intent pushIntent = new Intent("valvirio.intent.action.PUSH_SERVICE").setPackage(app.getPackageName());
        ServiceController<PushMsgService> push = Robolectric.buildService(PushMsgService.class, pushIntent).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(pushIntent,
                new ComponentName(app, PushMsgService.class), push.get().onBind(pushIntent));
        LoginApi api = (LoginApi) app.getRepository().getModel(LoginApi.class);
        codes.remove(mobile);
        api.sendValidCode(mobile);
        PwdLoginResult result = api.loginWithMobile(mobile, codes.get(mobile));
        result.setMobile(mobile);
        if (((BaseLoginRequest) app.getRepository().getModel(BaseLoginRequest.class)).handlePwdLogin(0, result) != 0) {
            throw new AssertionError("login failed");
        }
        AppHost.idle();
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (pushIntent.filterEquals(started)) {
                push.get().onStartCommand(started, 0, 1);
            }
        }
        AppHost.idle();
    }

    /** Another phone, logged in on the server. */
    static final class OtherPhone implements AutoCloseable {
        final StandInServer server;
        final String mobile;
        final String appToken;
        final String valvirioToken;
        private Socket push;

        OtherPhone(StandInServer server, String mobile) throws IOException {
            this.server = server;
            this.mobile = mobile;
            codes.remove(mobile);
            call(MmsAction.SEND_VERIFY_CODE, new JSONObject().fluentPut("mobile", mobile).fluentPut("type", "1"));
            JSONObject reply = call(MmsAction.LOGIN_BY_CODE, new JSONObject().fluentPut("mobile", mobile)
                    .fluentPut("validCode", codes.get(mobile)).fluentPut("forcedloginFlag", "1")
                    .fluentPut("loginType", "2").fluentPut("deviceId", "device-" + mobile));
            appToken = reply.getString("appToken");
            valvirioToken = reply.getString("valvirioToken");
        }

        JSONObject call(MmsAction action, JSONObject body) throws IOException {
            return JSON.parseObject(server.call(action.getKind(), action.getLevel(), body.toJSONString(), 0));
        }

        /** Registers on the push socket as its push client does: online. */
        void goOnline() throws Exception {
            push = SSLContext.getDefault().getSocketFactory().createSocket("127.0.0.1", server.pushPort());
            DataOutputStream out = new DataOutputStream(push.getOutputStream());
            out.write(new byte[]{'V', 'G', 'P', 1, 0, 0, 0, 1, 1, 1, 0, 0});
            string(out, "device-" + mobile);
            out.writeLong(Long.parseLong(mobile));
            string(out, valvirioToken);
            out.writeInt(AppConstants.CODE_1100_INT);
            out.flush();
            DataInputStream in = new DataInputStream(push.getInputStream());
            in.readFully(new byte[8]);
            if (in.readInt() != 0) {
                throw new AssertionError("push registration refused");
            }
        }

        /** The V message of the next push 400/110, fetched as its app fetches it. */
        JSONObject nextVMessage() throws IOException {
            return nextPush(110, 1110).getJSONObject("msgbean");
        }

        /** The content of the next push 400/fun, fetched with 400/fetchFun as its app does. */
        JSONObject nextPush(int fun, int fetchFun) throws IOException {
            return nextPush(fun, fetchFun, 10000);
        }

        /** As nextPush; a SocketTimeoutException when none comes within the time. */
        JSONObject nextPush(int fun, int fetchFun, int millis) throws IOException {
            push.setSoTimeout(millis);
            DataInputStream in = new DataInputStream(push.getInputStream());
            while (true) {
                byte[] head = new byte[4];
                in.readFully(head);
                if (head[3] != 2) {
                    continue;
                }
                in.readFully(new byte[13]);
                string(in);
                in.readFully(new byte[12]);
                int mod = in.readInt();
                int pushFun = in.readInt();
                String id = string(in);
                in.readByte();
                if (mod == 400 && pushFun == fun) {
                    JSONObject fetch = new JSONObject().fluentPut("msgId", id).fluentPut("appToken", appToken);
                    return JSON.parseObject(server.call(400, fetchFun, fetch.toJSONString(), 0));
                }
            }
        }

        /** Uploads a file to the file server, as its app does for a file message; the file id. */
        String upload(String name, byte[] data) throws IOException {
            String boundary = "----sms-test";
            HttpsURLConnection connection = (HttpsURLConnection) new URL("https://127.0.0.1:" + server.port() + "/").openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
                out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + valvirioToken
                        + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                out.write(data);
                out.writeBytes("\r\n--" + boundary + "--\r\n");
            }
            try (InputStream in = connection.getInputStream()) {
                return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8)).getString("pfid");
            }
        }

        /**
         * Sends a V message (type 3, or 4 for burn after reading) as its app does, once the
         * recipient is online to get it; its id.
         */
        String sendVMessage(String to, int msgType, int contentType, String msg, String fileName, long fileSize,
                            int seconds) throws Exception {
            String msgId = Long.toHexString(System.nanoTime());
            JSONObject body = new JSONObject().fluentPut("token", appToken).fluentPut("msgId", msgId)
                    .fluentPut("contentType", contentType).fluentPut("msgType", msgType).fluentPut("msgStatus", 1)
                    .fluentPut("msgSendTime", System.currentTimeMillis()).fluentPut("msg", msg).fluentPut("srcMobile", mobile)
                    .fluentPut("mobiles", new JSONArray().fluentAdd(to)).fluentPut("sosFlag", 2).fluentPut("fileSize", fileSize)
                    .fluentPut("fileName", fileName).fluentPut("voiceTimeLength", seconds).fluentPut("fileType", 1);
            String code = null;
            for (int i = 0; i < 100 && !"0".equals(code); i++) {
                code = call(MmsAction.SEND_V_MSG, body).getString("code");
                Thread.sleep("0".equals(code) ? 0 : 100);
            }
            if (!"0".equals(code)) {
                throw new AssertionError("V message not taken: " + code);
            }
            return msgId;
        }

        /** The file the file server keeps under the id. */
        byte[] download(String fileId) throws IOException {
            try (InputStream in = new URL("https://127.0.0.1:" + server.port() + "/" + fileId).openStream()) {
                return readAll(in);
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }

        private static void string(DataOutputStream out, String text) throws IOException {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            out.write(data.length);
            out.write(data);
        }

        private static String string(DataInputStream in) throws IOException {
            byte[] data = new byte[in.readUnsignedByte()];
            in.readFully(data);
            return new String(data, StandardCharsets.UTF_8);
        }

        @Override
        public void close() throws IOException {
            if (push != null) {
                push.close();
            }
        }
    }
}
