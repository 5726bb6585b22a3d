package cn.com.valvirio.mms.amessage;

import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone of the SMS tests (its SMS store, SIM, media player and the services the system runs)
 * and what its user does on the screens.
 */
final class SmsPhone {
    /** The subscription of the phone's only SIM. */
    static final int SIM = 1;
    private static final Map<Class<?>, Integer> handled = new HashMap<>();
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    private SmsPhone() {
    }

    /** The phone's providers with the app as default SMS app, a ready SIM, storage and sound. */
    static void install() {
        handled.clear();
        controllers.clear();
        AppHost.installPhone();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(AppHost.app().getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(AppHost.app().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(SIM).setSimSlotIndex(0).buildSubscriptionInfo());
    }

    /** Lets the app's background loads finish before its process ends (the next test's starts). */
    static void settle() throws Exception {
        Field field = Class.forName("android.support.v4.content.ModernAsyncTask").getField("THREAD_POOL_EXECUTOR");
        field.setAccessible(true);
        ThreadPoolExecutor loads = (ThreadPoolExecutor) field.get(null);
        AppHost.idleUntil(() -> loads.getActiveCount() == 0 && loads.getQueue().isEmpty(), 10000);
        AppHost.idle();
    }

    /** What the SIM sent last; a message without subscription (-1) goes out on the default one. */
    static ShadowSmsManager.TextSmsParams lastSms() {
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getSmsManagerForSubscriptionId(SIM)).getLastSentTextMessageParams();
        return sent != null ? sent : shadowOf(SmsManager.getSmsManagerForSubscriptionId(
                SubscriptionManager.INVALID_SUBSCRIPTION_ID)).getLastSentTextMessageParams();
    }

    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    static ContentResolver resolver() {
        return AppHost.app().getContentResolver();
    }

    /** A message in the SMS provider; type 1 inbox, 2 sent, 3 draft. */
    static long sms(String address, String body, int type, boolean read, long date) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.TYPE, type);
        values.put(Telephony.Sms.READ, read ? 1 : 0);
        values.put(Telephony.Sms.DATE, date);
        return ContentUris.parseId(resolver().insert(Telephony.Sms.CONTENT_URI, values));
    }

    static long threadOf(String address) {
        List<String> ids = column("thread_id", "address = ?", address);
        return ids.isEmpty() ? 0 : Long.parseLong(ids.get(0));
    }

    /** One column of the SMS rows that match, in _id order. */
    static List<String> column(String column, String selection, String... args) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = resolver().query(Telephony.Sms.CONTENT_URI, new String[]{column}, selection, args, "_id")) {
            while (cursor != null && cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    /** A JPEG picture, as a camera takes it. */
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

    /** The main screen on the SMS tab once the permissions are allowed and the data service ran. */
    static MainActivity openSmsTab() throws InterruptedException {
        MainActivity activity = AppHost.launchMain().get();
        AppHost.allowRequestedPermissions(activity);
        runStartedService(LoadDataService.class);
        RecyclerView list = activity.findViewById(R.id.recycler_msg);
        AppHost.idleUntil(() -> list.getAdapter() != null, 5000);
        return activity;
    }

    /** Drags the row to the left with a finger, as a user opens its delete button. */
    static void swipeLeft(View row) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() - 1;
        float y = at[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            row.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + i * 16, MotionEvent.ACTION_MOVE, x - i * 20, y, 0));
        }
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x - 200, y, 0));
        AppHost.idle();
    }

    /** Add, then New message. */
    static MmsSmsSendActivity newMessage(MainActivity main) throws InterruptedException {
        tap(main.findViewById(R.id.btn_right));
        tapText(main.getString(R.string.text_title_new_message));
        return launchStarted(main, MmsSmsSendActivity.class);
    }

    static MmsSmsSendActivity openThread(MainActivity main, String text) throws Exception {
        return openThread(main, text, text);
    }

    /** Opens the thread whose row shows the text; the conversation shows a row with rowText. */
    static MmsSmsSendActivity openThread(MainActivity main, String text, String rowText) throws Exception {
        RecyclerView threads = main.findViewById(R.id.recycler_msg);
        AppHost.idleUntil(() -> row(threads, text) != null, 5000);
        // the list reloads in the background; a tap during a reload finds no position
        settle();
        tap(row(threads, text).findViewById(R.id.row_content));
        MmsSmsSendActivity compose = launchStarted(main, MmsSmsSendActivity.class);
        RecyclerView rows = compose.findViewById(R.id.recycler_msg);
        AppHost.idleUntil(() -> rows.getAdapter() != null && row(rows, rowText) != null, 5000);
        return compose;
    }

    /** Types the text into the send bar and taps send. */
    static void send(MmsSmsSendActivity compose, String text) throws InterruptedException {
        ((EditText) compose.findViewById(R.id.editInput)).setText(text);
        tap(compose.findViewById(R.id.layoutSend));
    }

    /** The activity of the type the app started from the given one, shown as the system does. */
    static <T extends Activity> T launchStarted(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError(type.getSimpleName() + " was not started: " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        AppHost.idle();
        return controller.get();
    }

    /** The next start from the activity whose action or class is the given one. */
    static ShadowActivity.IntentForResult started(Activity from, String actionOrClass) {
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

    /** Back; a finished activity is then stopped and destroyed. */
    static void back(Activity activity) {
        activity.onBackPressed();
        AppHost.idle();
        if (activity.isFinishing()) {
            controllers.get(activity).pause().stop().destroy();
            AppHost.idle();
        }
    }

    /** Runs the next service of the type the app started, as the system does; waits for it. */
    static void runStartedService(Class<? extends Service> type) throws InterruptedException {
        int count = handled.containsKey(type) ? handled.get(type) : 0;
        Intent[] found = new Intent[1];
        AppHost.idleUntil(() -> (found[0] = nthStarted(type, count)) != null, 20000);
        if (found[0] == null) {
            throw new AssertionError(type.getSimpleName() + " was not started");
        }
        handled.put(type, count + 1);
        Robolectric.buildService(type, found[0]).create().startCommand(0, count + 1);
        AppHost.idle();
    }

    private static Intent nthStarted(Class<? extends Service> type, int skip) {
        for (Intent intent : shadowOf(AppHost.app()).getAllStartedServices()) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())
                    && skip-- == 0) {
                return intent;
            }
        }
        return null;
    }

    /** A tap, a moment after the last one (the app's click binding drops taps within 300 ms). */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(310);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(310));
        AppHost.touch(view);
        AppHost.idle();
    }

    /** Taps what shows the text in the topmost window with it, as a touch reaches a clickable. */
    static void tapText(String text) throws InterruptedException {
        View view = inTopWindow(root -> find(root, text, false));
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** The shown view with the id in the topmost window that has one (a dialog). */
    static View dialogView(int id) {
        return inTopWindow(root -> {
            View view = root.findViewById(id);
            return view != null && view.isShown() ? view : null;
        });
    }

    private static View inTopWindow(java.util.function.Function<View, View> lookup) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(310));
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            View view = root == null || !root.isShown() ? null : lookup.apply(root);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("Not on screen:\n" + AppHost.describeScreen());
    }

    /** The shown view (text equal, or containing it) inside view; null when none. */
    private static View find(View view, String text, boolean contains) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && (contains ? ((TextView) view).getText().toString().contains(text)
                : text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text, contains);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The laid-out row of the list that shows the text; null when none does. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text, true) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
