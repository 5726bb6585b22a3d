package cn.com.valvirio.mms.acommon;

import android.app.Service;
import android.content.ContentProviderOperation;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.MediaStore;
import android.provider.Telephony;

import cn.com.valvirio.mms.App;
import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.amessage.MmsSmsSendActivity;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.entity.VMessage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.googlecode.protobuf.format.JsonFormat;
import com.valvirio.vdk.base.repository.BaseRepository;
import com.valvirio.vdk.module.login.api.BaseLoginRequest;
import com.valvirio.vdk.module.login.api.LoginApi;
import com.valvirio.vdk.module.login.entity.MobileLoginResult;
import com.valvirio.vpush.PushMsgService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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
     * A phone's room call (protobuf JSON) on the room server, answered with its reply.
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
     * Writes a JPEG of the size into the folder on the SD card and adds it to the media store, as
     * the camera does.
     */
    static File picture(String folder, String name, int width, int height) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File file = new File(dir, name);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | name.length() * 20);
            }
        }
        assertTrue(ImageIO.write(image, "jpg", file));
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
        MmsSmsSendActivity compose = Robolectric.buildActivity(MmsSmsSendActivity.class, intent).setup().get();
        AppHost.idle();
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
     * Runs the service of the type that the app has started, as the system does: created, then
     * given the start command the app sent.
     */
    static <T extends Service> T runStartedService(Class<T> type) {
        Intent started = startedService(type);
        T service = Robolectric.buildService(type, started).create().startCommand(0, 1).get();
        AppHost.idle();
        return service;
    }

    /**
     * The last intent that started the service of the type; fails when the app started none.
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
}
