package cn.com.valvirio.mms.atalkie;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import cn.com.valvirio.mms.App;
import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.ContactsActivity;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.helper.UserSession;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.googlecode.protobuf.format.JsonFormat;
import com.valvirio.vdk.base.repository.BaseRepository;
import com.valvirio.vdk.module.login.api.BaseLoginRequest;
import com.valvirio.vdk.module.login.api.LoginApi;
import com.valvirio.vdk.module.login.entity.MobileLoginResult;
import com.valvirio.vdk.module.login.viewmodel.LoginViewModel;
import com.valvirio.vpush.PushMsgService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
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
 * The phones of the talkie tests: this phone logs in through the app's own login code, another
 * phone talks to the stand-in server directly.
 */
public final class Phones {
    private static final Pattern CODE = Pattern.compile("(\\d{6})");
    private static final Map<String, String> codes = new ConcurrentHashMap<>();

    private Phones() {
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
     * Logs this phone in with a verify code, as the login screen does: the login SDK sends the
     * code and logs in with it, then the app's LoginModel logs in at the app server. The push
     * service the app then starts and binds runs as the system would run it.
     */
    public static void login(StandInServer server, String mobile) throws Exception {
        catchCodes(server);
        codes.remove(mobile);
        App app = AppHost.app();
        // The phone's network reaches the internet (Robolectric's network lacks the capability).
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        Intent pushIntent = new Intent("valvirio.intent.action.PUSH_SERVICE").setPackage(app.getPackageName());
        ServiceController<PushMsgService> push = Robolectric.buildService(PushMsgService.class, pushIntent).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(pushIntent,
                new ComponentName(app, PushMsgService.class), push.get().onBind(pushIntent));
        BaseRepository<?, ?> repository = app.getRepository();
        LoginApi api = repository.getModel(LoginApi.class);
        api.sendValidCode(mobile);
        MobileLoginResult result = api.loginWithMobile(mobile, codes.get(mobile));
        result.setMobile(mobile);
        assertEquals(0, repository.getModel(BaseLoginRequest.class).handlePwdLogin(LoginViewModel.TYPE_SMS, result));
        AppHost.idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (pushIntent.filterEquals(started)) {
                push.get().onStartCommand(started, 0, 1);
            } else {
                forgetOtherAppsStarts();
                startedServices.add(started);
            }
        }
        assertTrue("login of " + mobile, UserSession.isLoggedIn());
    }

    /** Runs the main thread, with its clock going on, until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        AppHost.idle();
    }

    private static final List<Intent> startedActivities = new ArrayList<>();
    private static final List<Intent> startedServices = new ArrayList<>();
    private static App startsOf;

    /** The starts kept so far, dropped when a test runs a new App: they were the last test's. */
    private static void forgetOtherAppsStarts() {
        if (startsOf != AppHost.app()) {
            startsOf = AppHost.app();
            startedActivities.clear();
            startedServices.clear();
        }
    }

    private static void drainStarted() {
        forgetOtherAppsStarts();
        Intent intent;
        while ((intent = shadowOf(AppHost.app()).getNextStartedActivity()) != null) {
            startedActivities.add(intent);
        }
    }

    /** Whether an activity of the type was started and not opened yet. */
    public static boolean started(Class<? extends Activity> type) {
        drainStarted();
        for (Intent intent : startedActivities) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Forgets the activities started so far and not opened. */
    public static void forgetStarted() {
        drainStarted();
        startedActivities.clear();
    }

    /**
     * Creates, starts and resumes the first started, not yet opened activity of the type, with its
     * intent.
     */
    public static <T extends Activity> T open(Class<T> type) {
        return openController(type).get();
    }

    /** As open, with the controller that takes the activity on through its lifecycle. */
    public static <T extends Activity> ActivityController<T> openController(Class<T> type) {
        drainStarted();
        for (Intent intent : startedActivities) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                startedActivities.remove(intent);
                ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
                AppHost.idle();
                return controller;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " was started");
    }

    /** The shown row of the list at the position, after the list has laid out its rows. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        }
        return holder.itemView;
    }

    /** A finger goes down on, or up from, the view. */
    public static void press(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        AppHost.idle();
    }

    private static long lastTap;

    /**
     * Taps the view as a user does: xUtils drops a click that comes within 300 ms of the one
     * before, so taps are that far apart.
     */
    public static void tap(View view) throws InterruptedException {
        long wait = lastTap + 310 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        AppHost.touch(view);
        lastTap = System.currentTimeMillis();
        AppHost.idle();
    }

    /**
     * Taps the shown view with the id, in the newest window that has one (the screens and their
     * dialogs).
     */
    public static void clickId(int id) throws InterruptedException {
        AppHost.idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            View view = root == null || !root.isShown() ? null : root.findViewById(id);
            if (view != null && view.isShown()) {
                tap(view);
                return;
            }
        }
        throw new AssertionError("No shown view " + AppHost.app().getResources().getResourceEntryName(id));
    }

    /** Waits until the invites to the rooms have come in by push and are kept as invites. */
    public static void awaitInvites(long... roomIds) throws InterruptedException {
        for (long roomId : roomIds) {
            waitFor(() -> TalkieDao.getRoom(roomId) != null && TalkieDao.getRoom(roomId).isInviteRoom(), 8000);
            assertTrue("invite to room " + roomId, TalkieDao.getRoom(roomId) != null);
        }
    }

    /**
     * From the room list, accepts the invite in the first row and opens the room it leads to, once
     * its members are loaded.
     */
    public static TalkieRoomActivity acceptFirstInvite(TalkieMainActivity main) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.recycler_talkie_room);
        waitFor(() -> list.getAdapter().getItemCount() > 0, 8000);
        tap(row(list, 0).findViewById(R.id.btn_accept));
        waitFor(() -> started(TalkieRoomActivity.class), 8000);
        TalkieRoomActivity room = open(TalkieRoomActivity.class);
        waitFor(() -> room.memberList != null && room.memberList.size() > 1, 8000);
        return room;
    }

    /**
     * From the room list, creates a room with the contacts picked and opens it, once the room
     * server has created it and the members are loaded.
     */
    public static TalkieRoomActivity createRoom(TalkieMainActivity main, String... contacts) throws InterruptedException {
        tap(main.findViewById(R.id.btn_add_ptt));
        ShadowActivity.IntentForResult pick;
        do {
            pick = shadowOf(main).getNextStartedActivityForResult();
        } while (pick.intent.getComponent() == null
                || !ContactsActivity.class.getName().equals(pick.intent.getComponent().getClassName()));
        ArrayList<ContactsDto> picked = new ArrayList<>();
        for (String mobile : contacts) {
            ContactsDto contact = new ContactsDto();
            contact.setDisplayMobile(mobile);
            picked.add(contact);
        }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("key_contacts_result", picked));
        TalkieRoomActivity room = open(TalkieRoomActivity.class);
        waitFor(() -> room.roomInfo.getRoomId() > 0 && room.memberList != null
                && room.memberList.size() > contacts.length, 8000);
        return room;
    }

    /** Whether a start of the service of the type was asked for and not run yet. */
    public static boolean startedService(Class<? extends Service> type) {
        forgetOtherAppsStarts();
        Intent intent;
        while ((intent = shadowOf(AppHost.app()).getNextStartedService()) != null) {
            startedServices.add(intent);
        }
        for (Intent started : startedServices) {
            if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** The texts the view and the views in it show, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Runs the service of the type as the system does for each start the app asked for since the
     * last call; null when none was asked for.
     */
    public static <T extends Service> T runStartedService(Class<T> type) {
        ServiceController<T> controller = null;
        startedService(type);
        for (Intent intent : new ArrayList<>(startedServices)) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                startedServices.remove(intent);
                if (controller == null) {
                    controller = Robolectric.buildService(type, intent).create();
                }
                controller.withIntent(intent).startCommand(0, 1);
            }
        }
        AppHost.idle();
        return controller == null ? null : controller.get();
    }

    /** The command keys of the talkie's SIP command broadcasts sent so far, in order. */
    public static List<Integer> sipCommands() {
        List<Integer> keys = new ArrayList<>();
        for (Intent intent : shadowOf(AppHost.app()).getBroadcastIntents()) {
            if ("cn.com.valvirio.mms.SAFE_TALK_COMMAND_ACTION".equals(intent.getAction())) {
                keys.add(intent.getIntExtra("commandKey", -1));
            }
        }
        return keys;
    }

    /** Another phone, logged in at the stand-in server; it sends room calls as its app would. */
    public static final class Other {
        final StandInServer server;
        final long mobile;
        final String appToken;

        private Other(StandInServer server, long mobile, String appToken) {
            this.server = server;
            this.mobile = mobile;
            this.appToken = appToken;
        }

        public static Other login(StandInServer server, String mobile) throws IOException {
            catchCodes(server);
            json(server, MmsAction.SEND_VERIFY_CODE, "{\"mobile\":\"" + mobile + "\",\"type\":\"1\"}");
            JSONObject login = json(server, MmsAction.LOGIN_BY_CODE, "{\"mobile\":\"" + mobile + "\",\"validCode\":\""
                    + codes.get(mobile) + "\",\"forcedloginFlag\":\"1\",\"loginType\":\"2\",\"deviceId\":\"other-"
                    + mobile + "\"}");
            return new Other(server, Long.parseLong(mobile), login.getString("appToken"));
        }

        private static JSONObject json(StandInServer server, MmsAction action, String body) throws IOException {
            return JSON.parseObject(server.call(action.getKind(), action.getLevel(), body, 0));
        }

        /** Creates a talkie room and invites the members; the room's id. */
        public long createRoomWith(String... members) throws IOException {
            long roomId = room(MmsAction.CREATE_ROOM, VMessage.Room.newBuilder().setOp(VMessage.Op.CREATE)
                    .setRoomType(VMessage.RoomType.VTALKIE).setRoomName("")).getRoomId();
            VMessage.Room.Builder invite = VMessage.Room.newBuilder().setOp(VMessage.Op.INVITE).setRoomId(roomId);
            for (String member : members) {
                invite.addAttendees(VMessage.Attendee.newBuilder().setPid(Long.parseLong(member)));
            }
            room(MmsAction.INVITE, invite);
            return roomId;
        }

        /** The room as the room server holds it. */
        public VMessage.Room get(long roomId) {
            try {
                return room(MmsAction.GET_ROOM, VMessage.Room.newBuilder().setOp(VMessage.Op.GET).setRoomId(roomId));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        /** Whether the member is in the room at the room server. */
        public boolean inRoom(long roomId, String member) {
            for (VMessage.Attendee attendee : get(roomId).getAttendeesList()) {
                if (attendee.getPid() == Long.parseLong(member)) {
                    return attendee.getInRoom();
                }
            }
            return false;
        }

        /** Calls the member into the room (INVITE_IN_ROOM). */
        public void call(long roomId, String member) throws IOException {
            room(MmsAction.INVITE_IN_ROOM, VMessage.Room.newBuilder().setOp(VMessage.Op.INVITE_IN_ROOM)
                    .setRoomId(roomId).addAttendees(VMessage.Attendee.newBuilder().setPid(Long.parseLong(member))));
        }

        /** Leaves the room, staying a member of it (LEAVE). */
        public void leave(long roomId) throws IOException {
            room(MmsAction.LEAVE, VMessage.Room.newBuilder().setOp(VMessage.Op.LEAVE).setRoomId(roomId));
        }

        /** A room call of this phone; the reply. */
        public VMessage.Room room(MmsAction action, VMessage.Room.Builder request) throws IOException {
            request.setPid(mobile).setAppToken(appToken);
            String reply = server.call(action.getKind(), action.getLevel(), JsonFormat.printToString(request.build()),
                    1100700L);
            VMessage.Room.Builder room = VMessage.Room.newBuilder();
            JsonFormat.merge(reply, room);
            return room.build();
        }
    }
}
