package cn.com.valvirio.mms.acommon;

import android.app.Service;
import android.content.ContentProviderOperation;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;

import cn.com.valvirio.mms.App;
import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.agroupchat.ChatManageActivity;
import cn.com.valvirio.mms.agroupchat.ChatSendActivity;
import cn.com.valvirio.mms.amessage.MmsSmsSendActivity;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.service.LoadDataService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.googlecode.protobuf.format.JsonFormat;
import com.valvirio.vdk.base.repository.BaseRepository;
import com.valvirio.vdk.module.login.api.BaseLoginRequest;
import com.valvirio.vdk.module.login.api.LoginApi;
import com.valvirio.vdk.module.login.entity.MobileLoginResult;
import com.valvirio.vpush.PushMsgService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone the pickers run on: the stand-in server, the providers with an SD card mounted, the
 * pictures and messages a user already has, and this phone's user logged in.
 */
final class Phone {
    private static final Pattern CODE = Pattern.compile("\\d{6}");
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final long PROTOBUF_SESSION = 1100700L;

    private Phone() {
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

    static void install() {
        AppHost.installPhone();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 4 GB card with half of it free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    /**
     * Logs this phone's user in as the mobile, as the login screen's code login does, on a
     * network with internet access; the push service the app starts and binds runs as the
     * system runs it.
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
        BaseRepository<?, ?> repository = app.getRepository();
        LoginApi api = repository.getModel(LoginApi.class);
        codes.remove(mobile);
        api.sendValidCode(mobile);
        MobileLoginResult result = api.loginWithMobile(mobile, codes.get(mobile));
        assertEquals(0, repository.getModel(BaseLoginRequest.class).handlePwdLogin(0, result));
        AppHost.idle();
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (pushIntent.filterEquals(started)) {
                push.get().onStartCommand(started, 0, 1);
            }
        }
        AppHost.idle();
    }

    /**
     * Logs another phone in as the mobile on the server, as its app does; its app token.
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
     * A phone's room call (protobuf JSON) and the room server's reply.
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
     * The owner's phone creates a chat room with the members; the room's id.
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
     * The chat room's members as the room server holds them (it names the owner apart), sorted,
     * the owner marked.
     */
    static List<String> roomMembers(StandInServer server, String appToken, long roomId) {
        try {
            VMessage.Room room = room(server, MmsAction.GET_ROOM, appToken,
                    VMessage.Room.newBuilder().setOp(VMessage.Op.GET).setRoomId(roomId));
            List<String> members = new ArrayList<>();
            members.add(room.getHost().getPid() + " host");
            for (VMessage.Attendee attendee : room.getAttendeesList()) {
                members.add(String.valueOf(attendee.getPid()));
            }
            members.sort(null);
            return members;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A JPEG of the size in the folder on the SD card, added to the media store as the camera does.
     */
    static File picture(String folder, String name, int width, int height) throws IOException {
        return save(folder, name, "jpg", new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB));
    }

    /**
     * A PNG of the QR code of the text, in the folder on the SD card and in the media store.
     */
    static File qrPicture(String folder, String name, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        return save(folder, name, "png", image);
    }

    private static File save(String folder, String name, String format, BufferedImage image) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        assertTrue(ImageIO.write(image, format, file));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        AppHost.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /**
     * Opens a conversation with the number as another app does (a "send SMS to" link), then lets
     * the screen's permission prompt be allowed.
     */
    static MmsSmsSendActivity compose(String number) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.setPackage(AppHost.app().getPackageName());
        MmsSmsSendActivity compose = Screens.start(MmsSmsSendActivity.class, intent);
        Screens.allowPermissions(compose);
        return compose;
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
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
        AppHost.app().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    /**
     * Runs the service the app started, as the system does.
     */
    static <T extends Service> T runStartedService(Class<T> type) {
        Intent started = startedService(type);
        T service = Robolectric.buildService(type, started).create().startCommand(0, 1).get();
        AppHost.idle();
        return service;
    }

    /**
     * The last intent that started the service; fails when the app started none.
     */
    static Intent startedService(Class<? extends Service> type) {
        Intent started = null;
        for (Intent intent : shadowOf(AppHost.app()).getAllStartedServices()) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                started = intent;
            }
        }
        assertTrue(type.getSimpleName() + " was not started", started != null);
        return started;
    }

    /**
     * A text message from the number already in the inbox.
     */
    static void received(String from, String body) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, from);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.DATE, System.currentTimeMillis());
        values.put(Telephony.Sms.READ, 1);
        Uri uri = AppHost.app().getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
        assertTrue(uri != null);
    }

    /**
     * The messages in the phone's SMS store that are not received ones: address, type and the
     * column.
     */
    static List<String> outgoing(String column) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = AppHost.app().getContentResolver().query(Telephony.Sms.CONTENT_URI,
                new String[]{Telephony.Sms.ADDRESS, Telephony.Sms.TYPE, column}, Telephony.Sms.TYPE + " != 1", null, null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + " " + cursor.getInt(1) + " " + cursor.getString(2));
            }
        }
        return rows;
    }

    /**
     * The app starts: the main screen, its permissions allowed and the data loading service run
     * (it syncs the address book).
     */
    static MainActivity start() {
        MainActivity main = Screens.launchMain();
        AppHost.allowRequestedPermissions(main);
        runStartedService(LoadDataService.class);
        return main;
    }

    /**
     * From the SMS tab, the user opens the only conversation (row 0 is the notifications entry).
     */
    static MmsSmsSendActivity openThread(MainActivity main) throws Exception {
        RecyclerView threads = main.findViewById(R.id.recycler_msg);
        AppHost.idleUntil(() -> threads.getChildCount() > 1, 5000);
        Screens.clickRow(threads, 1, R.id.row_content);
        return Screens.open(main, MmsSmsSendActivity.class);
    }

    /**
     * From the chat tab, the user opens the only room and its info screen.
     */
    static ChatManageActivity openChatInfo(MainActivity main) throws Exception {
        Screens.click(R.id.text_tab_group);
        RecyclerView rooms = main.findViewById(R.id.group_chat_rv_delete);
        AppHost.idleUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() == 1, 5000);
        Screens.clickRow(rooms, 0, R.id.row_content);
        ChatSendActivity chat = Screens.open(main, ChatSendActivity.class);
        Screens.click(R.id.btn_right);
        return Screens.open(chat, ChatManageActivity.class);
    }

    /**
     * In the conversation: attach, photo, album.
     */
    static AlbumListActivity openAlbums(MmsSmsSendActivity compose) throws Exception {
        Screens.click(R.id.imgAttach);
        // The attach menu shows 100 ms after the tap, once the keyboard is away.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Screens.click(R.id.btn_attach_photo);
        Screens.clickText(compose.getString(R.string.text_album));
        Screens.allowPermissions(compose);
        return Screens.open(compose, AlbumListActivity.class);
    }
}
