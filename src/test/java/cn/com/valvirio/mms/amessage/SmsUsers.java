package cn.com.valvirio.mms.amessage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import cn.com.valvirio.mms.App;
import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.config.MmsAction;

import com.alibaba.fastjson.JSON;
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
 * The users of the SMS tests: this phone's user logs in as the app's SMS-code login does (the
 * login SDK's code login, then the app's own login); another phone logs in through the stand-in
 * server's gateway, as its app would, and may hold the push socket, as a phone that is online.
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

    /**
     * Logs this phone in as the mobile, as the login screen's SMS-code login does, on a network
     * with internet access; the push service the app then starts and binds runs as the system
     * runs it.
     */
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
        LoginApi api = (LoginApi) AppHost.app().getRepository().getModel(LoginApi.class);
        codes.remove(mobile);
        api.sendValidCode(mobile);
        PwdLoginResult result = api.loginWithMobile(mobile, codes.get(mobile));
        result.setMobile(mobile);
        BaseLoginRequest request = (BaseLoginRequest) AppHost.app().getRepository().getModel(BaseLoginRequest.class);
        if (request.handlePwdLogin(0, result) != 0) {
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

    /**
     * Another phone: logged in on the server with its own app token.
     */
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
            JSONObject send = new JSONObject();
            send.put("mobile", mobile);
            send.put("type", "1");
            call(MmsAction.SEND_VERIFY_CODE, send);
            JSONObject login = new JSONObject();
            login.put("mobile", mobile);
            login.put("validCode", codes.get(mobile));
            login.put("forcedloginFlag", "1");
            login.put("loginType", "2");
            login.put("deviceId", "device-" + mobile);
            JSONObject reply = call(MmsAction.LOGIN_BY_CODE, login);
            appToken = reply.getString("appToken");
            valvirioToken = reply.getString("valvirioToken");
        }

        JSONObject call(MmsAction action, JSONObject body) throws IOException {
            return JSON.parseObject(server.call(action.getKind(), action.getLevel(), body.toJSONString(), 0));
        }

        /**
         * Connects to the push server and registers, as the phone's push client does: the phone
         * is online from then on.
         */
        void goOnline() throws Exception {
            push = SSLContext.getDefault().getSocketFactory().createSocket("127.0.0.1", server.pushPort());
            DataOutputStream out = new DataOutputStream(push.getOutputStream());
            out.write(new byte[]{'V', 'G', 'P', 1});
            out.writeInt(1);
            out.write(new byte[]{1, 1, 0, 0});
            string(out, "device-" + mobile);
            out.writeLong(Long.parseLong(mobile));
            string(out, valvirioToken);
            out.writeInt(1100);
            out.flush();
            DataInputStream in = new DataInputStream(push.getInputStream());
            in.readFully(new byte[4]);
            in.readInt();
            if (in.readInt() != 0) {
                throw new AssertionError("push registration refused");
            }
        }

        /**
         * The content of the next push this phone gets with the module and function codes, as
         * its app fetches it (400/1110 and the like).
         */
        JSONObject nextPush(int modCode, int funCode) throws IOException {
            push.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(push.getInputStream());
            while (true) {
                byte[] head = new byte[4];
                in.readFully(head);
                if (head[3] != 2) {
                    continue;
                }
                in.readInt();
                in.readLong();
                in.readByte();
                string(in);
                in.readLong();
                in.readInt();
                int mod = in.readInt();
                int fun = in.readInt();
                String id = string(in);
                in.readByte();
                if (mod == modCode && fun == funCode) {
                    JSONObject fetch = new JSONObject();
                    fetch.put("msgId", id);
                    fetch.put("appToken", appToken);
                    return JSON.parseObject(server.call(400, 1110, fetch.toJSONString(), 0));
                }
            }
        }

        /**
         * Uploads the file to the file server, as the phone's app does before it sends a file
         * message, and returns its id.
         */
        String upload(String name, byte[] data) throws IOException {
            String boundary = "----sms-test-boundary";
            HttpsURLConnection connection = (HttpsURLConnection) new URL("https://127.0.0.1:" + server.port() + "/").openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
                out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n"
                        + valvirioToken + "\r\n");
                out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                        + name + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                out.write(data);
                out.writeBytes("\r\n--" + boundary + "--\r\n");
            }
            try (InputStream in = connection.getInputStream()) {
                return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8)).getString("pfid");
            }
        }

        /**
         * Sends a V message to the mobile, as the phone's app does; waits until the mobile is
         * online to get it. Returns the message id.
         */
        String sendVMessage(String to, int contentType, int msgType, String msg, String fileName, long fileSize,
                            int voiceSeconds) throws Exception {
            JSONObject body = new JSONObject();
            String msgId = Long.toHexString(System.nanoTime());
            body.put("token", appToken);
            body.put("msgId", msgId);
            body.put("contentType", contentType);
            body.put("msgType", msgType);
            body.put("msgStatus", 1);
            body.put("msgSendTime", System.currentTimeMillis());
            body.put("msg", msg);
            body.put("srcMobile", mobile);
            body.put("mobiles", new com.alibaba.fastjson.JSONArray().fluentAdd(to));
            body.put("sosFlag", 2);
            body.put("fileSize", fileSize);
            body.put("fileName", fileName);
            body.put("voiceTimeLength", voiceSeconds);
            body.put("fileType", 1);
            String code = null;
            for (int i = 0; i < 100 && !"0".equals(code); i++) {
                code = call(MmsAction.SEND_V_MSG, body).getString("code");
                if (!"0".equals(code)) {
                    Thread.sleep(100);
                }
            }
            if (!"0".equals(code)) {
                throw new AssertionError("V message not taken: " + code);
            }
            return msgId;
        }

        /**
         * The file the file server keeps under the id, as a phone downloads it.
         */
        byte[] download(String fileId) throws IOException {
            HttpsURLConnection connection = (HttpsURLConnection) new URL("https://127.0.0.1:" + server.port() + "/" + fileId).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return readAll(in);
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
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
