package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

/**
 * Stands in for all of the app's servers at once, on this machine: one HTTPS server (the
 * gateway /v1/msg/send, the file server at the root, /apkUpgrade, /v1/crash/upload, the push config
 * /v2/api/app/cfg and the account web pages) and the TLS push socket. All state is in memory and
 * every answer is computed from the requests.
 * <p>
 * {@link #start()} sets the system property {@value #SERVER_PROPERTY} (read by the app's
 * ServerConfig) to "127.0.0.1:port", so every server address of the app points here; the app's
 * Endpoint2 reads the addresses once, so start the stand-in before the app's classes first use
 * them. It also makes the JVM trust the project CA (as a device that has it installed) and
 * supplies the Android TLS provider the push client asks for.
 */
public final class StandInServer {
    /**
     * The system property the app's ServerConfig reads.
     */
    public static final String SERVER_PROPERTY = "valvirio.server";

    private static StandInServer running;

    private final Object lock = new Object();
    private final Accounts accounts = new Accounts();
    private final PushServer push = new PushServer(accounts, lock);
    private final Mailbox mailbox = new Mailbox(push);
    private final Gateway gateway = new Gateway();
    private final FileServer files = new FileServer(accounts);
    private final UpgradeServer upgrades = new UpgradeServer(files);
    private final CrashServer crashes = new CrashServer();
    private final UserModule users;
    private HttpsServer https;
    private ExecutorService executor;

    private StandInServer() {
        new AccountModule(accounts, push).register(gateway);
        RoomModule rooms = new RoomModule(accounts, mailbox, push);
        users = new UserModule(accounts, rooms);
        users.register(gateway);
        new VMessageModule(accounts, mailbox, push, files).register(gateway);
        new SmsSyncModule(accounts).register(gateway);
        new CircleModule(accounts, mailbox).register(gateway);
        rooms.register(gateway);
    }

    /**
     * Starts the stand-in once per class loader and returns it; later calls return the running
     * one. Each call points the server property at it.
     */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            StandInServer server = new StandInServer();
            try {
                server.open();
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            running = server;
        }
        // a test class in another Robolectric sandbox (another class loader) runs its own stand-in
        System.setProperty(SERVER_PROPERTY, "127.0.0.1:" + running.port());
        return running;
    }

    /**
     * Stops the running stand-in and clears the property; the app's addresses go back to the ones
     * written in the code for classes that read them afterwards.
     */
    public static synchronized void stop() {
        if (running != null) {
            running.https.stop(0);
            running.executor.shutdownNow();
            running.push.stop();
            running = null;
            System.clearProperty(SERVER_PROPERTY);
        }
    }

    /**
     * The port of the HTTPS server.
     */
    public int port() {
        return https.getAddress().getPort();
    }

    /**
     * The port of the push socket.
     */
    public int pushPort() {
        return push.port();
    }

    /**
     * Where verify code SMS go; without a hook they are not delivered.
     */
    public void setSmsHook(SmsHook hook) {
        synchronized (lock) {
            accounts.setSmsHook(hook);
        }
    }

    /**
     * Publishes a version of an APK, as the upgrade server's operators do; checkVersion offers
     * the newest one above the caller's version. Returns the release's id (the updateId the
     * phones report results under).
     */
    public String publishApk(String apkId, int versionCode, String versionName, boolean forced,
                             String publishContent, byte[] apk) {
        synchronized (lock) {
            return upgrades.publish(apkId, versionCode, versionName, forced, publishContent, apk);
        }
    }

    /**
     * Withdraws every published version of the APK; checkVersion offers none of them any more.
     */
    public void withdrawApks(String apkId) {
        synchronized (lock) {
            upgrades.withdraw(apkId);
        }
    }

    /**
     * The update results the phones reported to /apkUpgrade/updateResult, oldest first.
     */
    public List<JSONObject> upgradeResults() {
        synchronized (lock) {
            return upgrades.results();
        }
    }

    /**
     * Answers a gateway call as if another phone had posted it to /v1/msg/send: the JSON body
     * (protobuf-java-format JSON with gatewaySessionID 1100700), answered with the reply text.
     */
    public String call(int mouldeCode, int funcCode, String body, long gatewaySessionID) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("mouldeCode", String.valueOf(mouldeCode));
        params.put("funcCode", String.valueOf(funcCode));
        params.put("body", body);
        params.put("gatewaySessionID", String.valueOf(gatewaySessionID));
        synchronized (lock) {
            return gateway.handle(params, "https://127.0.0.1:" + port());
        }
    }

    /**
     * Whether a device of the mobile holds a registered push socket.
     */
    public boolean pushOnline(String mobile) {
        synchronized (lock) {
            return push.isOnline(Accounts.mobile(mobile));
        }
    }

    /**
     * Closes the push sockets of the mobile's devices from the server's side.
     */
    public void dropPush(String mobile) {
        synchronized (lock) {
            push.drop(Accounts.mobile(mobile));
        }
    }

    /**
     * The feedback the users sent (SUGGESTION bodies), oldest first.
     */
    public List<JSONObject> suggestions() {
        synchronized (lock) {
            return users.suggestions();
        }
    }

    /**
     * The crash reports uploaded: each report's text fields and, under "files", the text of its
     * file parts by part name; oldest first.
     */
    public List<JSONObject> crashReports() {
        synchronized (lock) {
            return crashes.reports();
        }
    }

    /**
     * A login code for a PC with the device id, as the PC's login page shows it (with the device
     * id) in the QR code the app scans.
     */
    public String pcLoginCode(String deviceId) {
        synchronized (lock) {
            return users.newPcLoginCode(deviceId);
        }
    }

    private void open() throws IOException, GeneralSecurityException {
        AndroidOpenSslProvider.install();
        Tls.trustProjectCa();
        SSLContext context = Tls.serverContext();
        push.start(context);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        https.createContext("/v1/msg/send", handler(this::gateway));
        https.createContext("/", handler(files::handle));
        https.createContext("/apkUpgrade/", handler(upgrades::handle));
        https.createContext("/v1/crash/", handler(crashes::handle));
        https.createContext("/v2/api/app/cfg", handler(this::pushConfig));
        https.createContext("/account/", handler(this::accountPage));
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in server");
            thread.setDaemon(true);
            return thread;
        });
        https.setExecutor(executor);
        https.start();
    }

    private interface Route {
        void handle(HttpRequest request) throws IOException;
    }

    private HttpHandler handler(Route route) {
        return exchange -> {
            try {
                HttpRequest request = new HttpRequest(exchange);
                synchronized (lock) {
                    route.handle(request);
                }
            } catch (IOException | RuntimeException e) {
                byte[] text = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(500, text.length);
                exchange.getResponseBody().write(text);
            } finally {
                exchange.close();
            }
        };
    }

    private void gateway(HttpRequest request) throws IOException {
        request.replyJson(gateway.handle(request.params, request.origin()));
    }

    /**
     * The push client's config request: where the push socket is, and which package gets the
     * pushes of the app code.
     */
    private void pushConfig(HttpRequest request) throws IOException {
        JSONObject address = new JSONObject(true);
        address.put("ip", "127.0.0.1");
        address.put("tlsPort", push.port());
        JSONObject module = new JSONObject(true);
        module.put("appCode", PushServer.APP_CODE);
        module.put("package", "cn.com.valvirio.mms");
        JSONObject config = new JSONObject(true);
        config.put("addr", new JSONArray().fluentAdd(address));
        config.put("moduleCfg", new JSONArray().fluentAdd(module));
        request.replyJson(config);
    }

    /**
     * The account web pages the app links to: POST /account/register with email and password
     * creates a Valvirio ID.
     */
    private void accountPage(HttpRequest request) throws IOException {
        if (request.path.endsWith("/register") && "POST".equals(request.method)) {
            String email = request.params.get("email");
            String password = request.params.get("password");
            JSONObject result;
            if (email == null || password == null || email.isEmpty() || password.isEmpty()) {
                result = Gateway.fail("1100001");
            } else if (accounts.valvirioId(email) != null) {
                result = Gateway.fail("1000");
            } else {
                accounts.registerValvirioId(email, Accounts.md5(password));
                result = Gateway.ok();
            }
            request.replyJson(result);
            return;
        }
        request.reply(404, "text/plain", new byte[0]);
    }
}
