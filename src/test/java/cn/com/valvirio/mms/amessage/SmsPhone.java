package cn.com.valvirio.mms.amessage;

import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.service.LoadDataService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone of the SMS tests: its SMS store and contacts, the main screen on the SMS tab, and the
 * services the system runs for the app.
 */
final class SmsPhone {

    private SmsPhone() {
    }

    /** The subscription of the phone's SIM. */
    static final int SIM = 1;

    /**
     * The phone's providers, with the app as the default SMS app, and one ready SIM in slot 0.
     */
    static void install() {
        AppHost.installPhone();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The phone plays any sound it is given; each lasts a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        TelephonyManager telephony = AppHost.app().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        SubscriptionManager subscriptions = AppHost.app().getSystemService(SubscriptionManager.class);
        shadowOf(subscriptions).setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder()
                .setId(SIM).setSimSlotIndex(0).setCarrierName("Carrier").buildSubscriptionInfo());
    }

    /**
     * What the SIM sent last; null when nothing. A message sent without a subscription (-1) goes
     * out on the default one, the phone's only SIM.
     */
    static ShadowSmsManager.TextSmsParams lastSms() {
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getSmsManagerForSubscriptionId(SIM)).getLastSentTextMessageParams();
        return sent != null ? sent : shadowOf(SmsManager.getSmsManagerForSubscriptionId(
                SubscriptionManager.INVALID_SUBSCRIPTION_ID)).getLastSentTextMessageParams();
    }

    /**
     * The text of the toast shown last; null when none was shown.
     */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /**
     * A JPEG picture of the given size, as a camera takes it.
     */
    static byte[] jpeg(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | 0x40);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    static ContentResolver resolver() {
        return AppHost.app().getContentResolver();
    }

    /**
     * A message stored in the phone's SMS provider; type 1 inbox, 2 sent, 3 draft.
     */
    static long sms(String address, String body, int type, boolean read, long date) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.TYPE, type);
        values.put(Telephony.Sms.READ, read ? 1 : 0);
        values.put(Telephony.Sms.DATE, date);
        return ContentUris.parseId(resolver().insert(Telephony.Sms.CONTENT_URI, values));
    }

    /**
     * A contact in the phone book with one mobile number.
     */
    static void contact(String name, String number) {
        ContentValues raw = new ContentValues();
        raw.putNull(ContactsContract.RawContacts.ACCOUNT_TYPE);
        long rawId = ContentUris.parseId(resolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        ContentValues nameRow = new ContentValues();
        nameRow.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        nameRow.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        nameRow.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        resolver().insert(ContactsContract.Data.CONTENT_URI, nameRow);
        ContentValues phone = new ContentValues();
        phone.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        phone.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        phone.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        resolver().insert(ContactsContract.Data.CONTENT_URI, phone);
    }

    /**
     * The thread of the number in the SMS provider; 0 when it has none.
     */
    static long threadOf(String address) {
        try (Cursor cursor = resolver().query(Telephony.Sms.CONTENT_URI, new String[]{"thread_id"},
                "address = ?", new String[]{address}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    /**
     * One column of the SMS rows that match the selection, in _id order.
     */
    static List<String> column(String column, String selection, String... args) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = resolver().query(Telephony.Sms.CONTENT_URI, new String[]{column},
                selection, args, "_id ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    /**
     * The main screen on the SMS tab, after the user allowed the permissions and the app's data
     * service has run as the system runs it.
     */
    static MainActivity openSmsTab() throws InterruptedException {
        MainActivity activity = AppHost.launchMain().get();
        AppHost.allowRequestedPermissions(activity);
        runStartedService(LoadDataService.class);
        RecyclerView list = activity.findViewById(R.id.recycler_msg);
        AppHost.idleUntil(() -> list.getAdapter() != null, 5000);
        return activity;
    }

    /**
     * The user opens the thread whose row shows the text; the conversation has loaded its rows.
     */
    static MmsSmsSendActivity openThread(MainActivity main, String text) throws InterruptedException {
        return openThread(main, text, text);
    }

    /**
     * The user opens the thread whose row in the SMS tab shows the text; the conversation shows
     * a message with the row text.
     */
    static MmsSmsSendActivity openThread(MainActivity main, String text, String rowText) throws InterruptedException {
        RecyclerView threads = main.findViewById(R.id.recycler_msg);
        AppHost.idleUntil(() -> row(threads, text) != null, 5000);
        tap(row(threads, text).findViewById(R.id.row_content));
        MmsSmsSendActivity compose = launchStarted(main, MmsSmsSendActivity.class);
        RecyclerView rows = compose.findViewById(R.id.recycler_msg);
        AppHost.idleUntil(() -> rows.getAdapter() != null && row(rows, rowText) != null, 5000);
        return compose;
    }

    /**
     * The user opens a new message: Add, then New message.
     */
    static MmsSmsSendActivity newMessage(MainActivity main) throws InterruptedException {
        tap(main.findViewById(R.id.btn_right_img));
        tapText(main.getString(R.string.text_title_new_message));
        return launchStarted(main, MmsSmsSendActivity.class);
    }

    /**
     * The user types the text into the send bar and taps send.
     */
    static void send(MmsSmsSendActivity compose, String text) throws InterruptedException {
        ((EditText) compose.findViewById(R.id.editInput)).setText(text);
        tap(compose.findViewById(R.id.layoutSend));
    }

    /**
     * The activity the app started last from the given one, created and shown as the system
     * does.
     */
    static <T extends Activity> T launchStarted(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null
                || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError(type.getSimpleName() + " was not started: " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        AppHost.idle();
        return controller.get();
    }

    /**
     * The next activity the app started from the given one, for a result or not, whose action or
     * class name is the given one; earlier starts are passed over.
     */
    static ShadowActivity.IntentForResult startedForResult(Activity from, String actionOrClass) {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(from).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            if (actionOrClass.equals(intent.getAction()) || (intent.getComponent() != null
                    && actionOrClass.equals(intent.getComponent().getClassName()))) {
                return started;
            }
        }
        throw new AssertionError(actionOrClass + " was not started");
    }

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /**
     * The user presses back on the activity; once it finished the system stops and destroys it.
     */
    static void back(Activity activity) {
        activity.onBackPressed();
        AppHost.idle();
        if (activity.isFinishing()) {
            controllers.get(activity).pause().stop().destroy();
            AppHost.idle();
        }
    }

    private static final Map<Class<?>, Integer> handled = new HashMap<>();

    /**
     * Runs the next service of the type the app started, as the system does; waits for the app
     * to start it when it does so from another thread. An IntentService handles the intent on its
     * own thread.
     */
    static void runStartedService(Class<? extends Service> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        AppHost.idleUntil(() -> (found[0] = nextStarted(type)) != null, 20000);
        if (found[0] == null) {
            throw new AssertionError(type.getSimpleName() + " was not started");
        }
        int count = handled.containsKey(type) ? handled.get(type) : 0;
        handled.put(type, count + 1);
        Robolectric.buildService(type, found[0]).create().startCommand(0, count + 1);
        AppHost.idle();
    }

    private static Intent nextStarted(Class<? extends Service> type) {
        int skip = handled.containsKey(type) ? handled.get(type) : 0;
        for (Intent intent : shadowOf(AppHost.app()).getAllStartedServices()) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())
                    && skip-- == 0) {
                return intent;
            }
        }
        return null;
    }

    /**
     * The user taps the view, a moment after the last tap (the app's click binding drops taps
     * that follow another within 300 ms).
     */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(310);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(310));
        view.performClick();
        AppHost.idle();
    }

    /**
     * Taps the view that shows the text in the topmost window that has one.
     */
    static void tapText(String text) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(310));
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            View view = root == null || !root.isShown() ? null : find(root, text);
            if (view != null) {
                // The touch goes to the innermost view that handles clicks.
                while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                tap(view);
                return;
            }
        }
        throw new AssertionError("No view shows \"" + text + "\"");
    }

    /**
     * The shown view with the id in the topmost window that has one (a dialog over the activity).
     */
    static View dialogView(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(310));
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            View view = root == null || !root.isShown() ? null : root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("No window shows view " + id + "\n" + AppHost.describeScreen());
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The row of the list whose view shows the text (laid out rows only); null when none does.
     */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (shows(child, text)) {
                return child;
            }
        }
        return null;
    }

    static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
