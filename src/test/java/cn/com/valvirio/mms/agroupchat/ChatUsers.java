package cn.com.valvirio.mms.agroupchat;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import cn.com.valvirio.mms.App;
import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.database.dao.ChatMemberDao;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.helper.UserSession;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.googlecode.protobuf.format.JsonFormat;
import com.valvirio.vdk.base.repository.BaseRepository;
import com.valvirio.vdk.module.login.api.BaseLoginRequest;
import com.valvirio.vdk.module.login.api.LoginApi;
import com.valvirio.vdk.module.login.entity.MobileLoginResult;
import com.valvirio.vpush.PushMsgService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The users of the chat tests: this phone's user logs in through the app's own login code (the
 * login SDK's code login, then the app's LoginModel), the other phones through the stand-in
 * server's gateway as their apps would.
 */
final class ChatUsers {
    private static final Pattern CODE = Pattern.compile("\\d{6}");
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final AtomicLong mobiles = new AtomicLong();
    private static final long PROTOBUF_SESSION = 1100700L;
    private static long lastTap;
    private static ServiceController<PushMsgService> push;
    private static final Map<Class<?>, Intent> requests = new java.util.HashMap<>();

    private ChatUsers() {
    }

    static StandInServer server() throws Exception {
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
     * Logs this phone (with its storage mounted) in as the mobile, on a network with internet
     * access; the push service the app then starts and binds runs as the system would run it.
     */
    static void login(String mobile) throws Exception {
        App app = AppHost.app();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        Intent pushIntent = new Intent("valvirio.intent.action.PUSH_SERVICE").setPackage(app.getPackageName());
        push = Robolectric.buildService(PushMsgService.class, pushIntent).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(pushIntent,
                new ComponentName(app, PushMsgService.class), push.get().onBind(pushIntent));
        BaseRepository<?, ?> repository = AppHost.app().getRepository();
        LoginApi api = repository.getModel(LoginApi.class);
        codes.remove(mobile);
        api.sendValidCode(mobile);
        MobileLoginResult result = api.loginWithMobile(mobile, codes.get(mobile));
        int status = repository.getModel(BaseLoginRequest.class).handlePwdLogin(0, result);
        if (status != 0) {
            throw new AssertionError("login failed: " + status);
        }
        AppHost.idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (pushIntent.filterEquals(started)) {
                push.get().onStartCommand(started, 0, 1);
            }
        }
    }

    /**
     * A contact with the name and mobile in the phone's address book, as the contacts app adds it.
     */
    static void contact(String name, String mobile) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, mobile)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        AppHost.app().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    /**
     * The app's process ends (the test is over): its push service stops with it, so it cannot
     * connect again with what the next test's app stores.
     */
    static void processEnds() {
        if (push != null) {
            push.destroy();
            push = null;
        }
    }

    /**
     * The phone loses its push connection: the system stops the push service. Returns once the
     * room server (asked by a member of the room) sees the phone offline.
     */
    static void pushOffline(StandInServer server, String memberToken, long roomId) throws Exception {
        processEnds();
        long mobile = UserSession.getMobile();
        // the stopped service's socket may still be closing
        server.dropPush(String.valueOf(mobile));
        await("the phone offline", () -> {
            try {
                for (VMessage.Attendee attendee : getRoom(server, memberToken, roomId).getAttendeesList()) {
                    if (attendee.getPid() == mobile) {
                        return !attendee.getIsOnline();
                    }
                }
                return true;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Logs another phone in as the mobile and returns its app token.
     */
    static String otherPhone(StandInServer server, String mobile) throws Exception {
        codes.remove(mobile);
        JSONObject send = new JSONObject();
        send.put("mobile", mobile);
        send.put("type", "1");
        server.call(MmsAction.SEND_VERIFY_CODE.getKind(), MmsAction.SEND_VERIFY_CODE.getLevel(), send.toJSONString(), 0);
        JSONObject login = new JSONObject();
        login.put("mobile", mobile);
        login.put("validCode", codes.get(mobile));
        login.put("forcedloginFlag", "1");
        login.put("loginType", "2");
        login.put("imei", "imei-" + mobile);
        login.put("deviceId", "device-" + mobile);
        String reply = server.call(MmsAction.LOGIN_BY_CODE.getKind(), MmsAction.LOGIN_BY_CODE.getLevel(),
                login.toJSONString(), 0);
        return JSON.parseObject(reply).getString("appToken");
    }

    /**
     * A mobile no other test uses.
     */
    static String newMobile() {
        return String.valueOf(13914000000L + mobiles.incrementAndGet());
    }

    /**
     * Another phone's room call (protobuf JSON), answered with the room server's reply.
     */
    static VMessage.Room room(StandInServer server, MmsAction action, String appToken, VMessage.Room.Builder room)
            throws Exception {
        String reply = server.call(action.getKind(), action.getLevel(),
                JsonFormat.printToString(room.setAppToken(appToken).build()), PROTOBUF_SESSION);
        VMessage.Room.Builder result = VMessage.Room.newBuilder();
        JsonFormat.merge(reply, result);
        return result.build();
    }

    /**
     * Another phone creates a chat room and invites the members; returns the room's id.
     */
    static long createRoom(StandInServer server, String appToken, String owner, String name, String... members)
            throws Exception {
        long roomId = room(server, MmsAction.CREATE_ROOM, appToken, VMessage.Room.newBuilder()
                .setOp(VMessage.Op.CREATE).setRoomType(VMessage.RoomType.CHAT).setRoomName(name)
                .setPid(Long.parseLong(owner))).getRoomId();
        VMessage.Room.Builder invite = VMessage.Room.newBuilder().setOp(VMessage.Op.INVITE).setRoomId(roomId)
                .setPid(Long.parseLong(owner));
        for (String member : members) {
            invite.addAttendees(VMessage.Attendee.newBuilder().setPid(Long.parseLong(member)));
        }
        room(server, MmsAction.INVITE_ROOM_MEMBERS, appToken, invite);
        return roomId;
    }

    /**
     * The room as the room server holds it, asked for by a member's phone.
     */
    static VMessage.Room getRoom(StandInServer server, String appToken, long roomId) throws Exception {
        return room(server, MmsAction.GET_ROOM, appToken, VMessage.Room.newBuilder().setOp(VMessage.Op.GET)
                .setRoomId(roomId));
    }

    /**
     * Another phone sends a text into the room.
     */
    static void sendText(StandInServer server, String appToken, String sender, long roomId, String text)
            throws Exception {
        VMessage.RoomChat chat = VMessage.RoomChat.newBuilder().setRoomId(roomId).setPid(Long.parseLong(sender))
                .setCmid("cmid-" + mobiles.incrementAndGet()).setSendType("0").setAppToken(appToken)
                .addContents(VMessage.ChatContent.newBuilder().setMediatype(VMessage.MediaType.TEXT).setText(text))
                .build();
        server.call(MmsAction.SEND_ROOM_CHAT.getKind(), MmsAction.SEND_ROOM_CHAT.getLevel(),
                JsonFormat.printToString(chat), PROTOBUF_SESSION);
    }

    /**
     * Runs the app's services of the types that were started since, as the system runs them:
     * created, then handed each start.
     */
    @SafeVarargs
    static List<Intent> runServices(Class<? extends Service>... types) {
        List<Intent> run = new ArrayList<>();
        Intent started;
        while ((started = shadowOf(AppHost.app()).getNextStartedService()) != null) {
            for (Class<? extends Service> type : types) {
                if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                    Robolectric.buildService(type, started).create().startCommand(0, 1);
                    run.add(started);
                }
            }
        }
        AppHost.idle();
        return run;
    }

    /**
     * The texts the shown rows of the list hold in their views with the id.
     */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view instanceof TextView && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Waits until the push of the invite into the room has been handled: the room shows the
     * notice of who joined.
     */
    static void awaitInviteNotice(long roomId) throws InterruptedException {
        await("the invite notice", () -> {
            List<ChatMsgDto> messages = ChatMsgDao.findAllChatRoom(roomId);
            if (messages != null) {
                for (ChatMsgDto message : messages) {
                    if (message.getType() == 127) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /**
     * How many members of the room the phone's database holds.
     */
    static int members(long roomId) {
        List<ChatMemberDto> members = ChatMemberDao.findAllMemberByID(roomId);
        return members == null ? 0 : members.size();
    }

    /**
     * Creates, starts and resumes the last activity of the type that was started, with its intent.
     */
    static <T extends Activity> ActivityController<T> open(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(AppHost.app()).getNextStartedActivity();
            if (intent == null) {
                throw new AssertionError("no " + type.getSimpleName() + " was started");
            }
        } while (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()));
        ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
        AppHost.idle();
        return activity;
    }

    /**
     * The user taps the view a moment after the last tap: the screens drop taps less than a
     * second apart on the device's clock, xUtils those less than 300 ms apart on the wall clock.
     */
    static void tap(View view) throws InterruptedException {
        long wait = lastTap + 350 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.touch(view);
        lastTap = System.currentTimeMillis();
    }

    /**
     * Taps the shown view with the text, in any window, or the row holding it.
     */
    static void tapText(String text) throws InterruptedException {
        View view = find(root -> AppHost.findText(root, text));
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /**
     * Taps the shown view with the id, in any window.
     */
    static void tapId(int id) throws InterruptedException {
        tap(find(root -> {
            View view = root.findViewById(id);
            return view != null && view.isShown() ? view : null;
        }));
    }

    private static View find(java.util.function.Function<View, View> finder) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            View view = root == null || !root.isShown() ? null : finder.apply(root);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no such view is shown");
    }

    /**
     * Creates, starts and resumes the activity that the one given started for a result.
     */
    static <T extends Activity> ActivityController<T> openForResult(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        if (request == null || !type.getName().equals(request.intent.getComponent().getClassName())) {
            throw new AssertionError("no " + type.getSimpleName() + " was started for a result");
        }
        requests.put(type, request.intent);
        ActivityController<T> activity = Robolectric.buildActivity(type, request.intent).setup();
        AppHost.idle();
        return activity;
    }

    /**
     * The screen opened with openForResult has finished: its result goes back to the one that
     * asked for it.
     */
    static void returnResult(Activity to, Activity finished) {
        if (!finished.isFinishing()) {
            throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
        }
        shadowOf(to).receiveResult(requests.remove(finished.getClass()), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        AppHost.idle();
    }

    /**
     * Runs the main thread until the condition holds; fails after ten seconds.
     */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The device's clock moves on too, so the screens draw (and lay out their lists).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
