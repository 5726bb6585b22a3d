package cn.com.valvirio.mms.acircle;

import android.app.Activity;
import android.app.Service;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.EventLog;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acircle.fragment.CircleFragment;
import cn.com.valvirio.mms.service2.RequestClient;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user of the circle screens does: opens the circle tab, follows the screens the app
 * starts, and keeps pictures on the phone for the pickers and for sharing.
 */
final class CircleScreens {

    private CircleScreens() {
    }

    /**
     * Launches the main screen and taps the circle tab, then waits for the server's list: the tab
     * shows the stored circles first and lists them again when the server answers, and a row
     * tapped while its list is laid out again loses the tap.
     */
    static MainActivity openCircleTab() throws InterruptedException {
        EventLog events = EventLog.listen();
        MainActivity activity = AppHost.launchMain().get();
        AppHost.touch(activity.findViewById(R.id.text_tab_circle));
        waitFor(() -> events.saw(400010), 5000);
        return activity;
    }

    /**
     * Taps the shown text in the topmost window that shows it, as a finger does: the text's view
     * or the nearest clickable view around it gets the click.
     */
    static void tapText(String text) {
        AppHost.idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            View view = root == null || !root.isShown() ? null : AppHost.findText(root, text);
            if (view != null) {
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                tap(view);
                return;
            }
        }
        throw new AssertionError("No view shows \"" + text + "\"\n" + AppHost.describeScreen());
    }

    /**
     * A finger's taps come a moment apart; xUtils drops a click that follows the last one within
     * 300 ms.
     */
    private static final long TAP_GAP_MS = 350;
    private static long lastTap;

    /**
     * Taps the view once what the screen shows has settled, and lets the main thread run what the
     * tap set off (a list takes an item's tap once it has shown it pressed).
     */
    static void tap(View view) {
        afterLastTap();
        AppHost.pass(600);
        AppHost.touch(view);
        lastTap = System.currentTimeMillis();
        AppHost.pass(100);
    }

    private static void afterLastTap() {
        long wait = lastTap + TAP_GAP_MS - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Swipes the row open and taps the view of its menu at once: each refresh of a list binds its
     * rows again, which closes an open one, so the screen settles before the swipe.
     */
    static void swipeAndTap(View row, int id) {
        afterLastTap();
        AppHost.pass(600);
        AppHost.swipeLeft(row);
        AppHost.touch(row.findViewById(id));
        lastTap = System.currentTimeMillis();
        AppHost.pass(100);
    }

    /**
     * Runs the main thread, with its clock going on (frames are drawn, delayed work falls due),
     * until the condition holds, for work the app does on its own threads; fails if it never does.
     */
    static void waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            AppHost.pass(20);
            Thread.sleep(10);
        }
        AppHost.pass(20);
        assertTrue("the screen or the server never reached the state", condition.getAsBoolean());
    }

    /**
     * The shown row of the list that shows the text, or null.
     */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (AppHost.findText(child, text) != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * The text of the last toast (the app's toasts have their own text view), or null.
     */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : String.valueOf(((TextView) toast.getView()).getText());
    }

    static CircleFragment circleFragment(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CircleFragment) {
                return (CircleFragment) fragment;
            }
        }
        throw new AssertionError("no circle tab");
    }

    /**
     * The next activity start the app made (Robolectric keeps one list for the app), for a result
     * or not; the permission prompts pass by.
     */
    static ShadowActivity.IntentForResult started(Activity activity) {
        ShadowActivity.IntentForResult started;
        AppHost.idle();
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
            assertNotNull("nothing started", started);
        } while ("android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction()));
        return started;
    }

    /**
     * The last start of an activity of the type (the phone's other starts pass by).
     */
    private static ShadowActivity.IntentForResult started(Activity activity, Class<?> type) {
        ShadowActivity.IntentForResult started;
        do {
            started = started(activity);
        } while (started.intent.getComponent() == null || !type.getName().equals(started.intent.getComponent().getClassName()));
        return started;
    }

    /**
     * Runs the activity of the type that the given one started, as the system does.
     */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        T activity = Robolectric.buildActivity(type, started(from, type).intent).setup().get();
        AppHost.idle();
        return activity;
    }

    /**
     * Runs the activity of the type that the given one started for a result, and hands its result
     * back when it finishes.
     */
    static <T extends Activity> T followForResult(Activity from, Class<T> type, Use<T> use) throws Exception {
        ShadowActivity.IntentForResult started = started(from, type);
        T activity = Robolectric.buildActivity(type, started.intent).setup().get();
        AppHost.idle();
        use.run(activity);
        shadowOf(from).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        AppHost.idle();
        return activity;
    }

    interface Use<T> {
        void run(T activity) throws Exception;
    }

    /**
     * Runs the services of the type that the app started since the last look, as the system does.
     */
    static <T extends Service> void runStartedServices(Class<T> type) {
        Intent started;
        while ((started = shadowOf(AppHost.app()).getNextStartedService()) != null) {
            if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(type, started).create().startCommand(0, 1);
            }
        }
        AppHost.idle();
    }

    /**
     * A contact in the phone's address book.
     */
    static void contact(String name, String number) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        AppHost.app().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    /**
     * A JPEG picture written at the path.
     */
    static File picture(File file, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * A picture in the phone's gallery (the media provider), as a camera app leaves it.
     */
    static Uri galleryPicture(String name, int color) throws IOException {
        File file = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name), color);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        return AppHost.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * A picture on the file server, as a phone uploads it; its file id.
     */
    static String uploadedPicture(String name, int color) throws IOException {
        File file = picture(new File(AppHost.app().getCacheDir(), name), color);
        return RequestClient.uploadFile(null, file.getAbsolutePath(), null);
    }
}
