package cn.com.valvirio.mms.amessage;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.config.MmsAction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valvirio.vdk.module.login.api.BaseLoginRequest;
import com.valvirio.vdk.module.login.api.LoginApi;
import com.valvirio.vdk.module.login.entity.PwdLoginResult;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

import standin.server.StandInServer;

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
     * Logs this phone in as the mobile, as the login screen's SMS-code login does.
     */
    static void login(String mobile) throws Exception {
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
