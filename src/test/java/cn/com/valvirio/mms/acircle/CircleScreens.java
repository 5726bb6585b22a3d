package cn.com.valvirio.mms.acircle;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.valvirio.mms.AppHost;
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
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user of the circle screens does: opens the circle tab, follows the screens the app
 * starts, and keeps pictures on the phone for the pickers and for sharing.
 */
final class CircleScreens {

    private CircleScreens() {
    }

    /**
     * Launches the main screen and taps the circle tab.
     */
    static MainActivity openCircleTab() {
        MainActivity activity = AppHost.launchMain().get();
        activity.findViewById(R.id.text_tab_circle).performClick();
        AppHost.idle();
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
            View view = root == null || !root.isShown() ? null : findText(root, text);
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

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A finger's taps come a moment apart; xUtils drops a click that follows the last one within
     * 300 ms.
     */
    private static final long TAP_GAP_MS = 350;
    private static long lastTap;

    /**
     * Taps the view and lets the main thread run what the tap set off.
     */
    static void tap(View view) {
        long wait = lastTap + TAP_GAP_MS - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        view.performClick();
        lastTap = System.currentTimeMillis();
        AppHost.idle();
    }

    /**
     * Lets the main thread's clock go on by the time, running what falls due.
     */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The shown row of the list that shows the text, or null.
     */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (findText(child, text) != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * The text of the last toast shown (the app's toasts have their own text view), or null.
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
     * The activity the given one started last, for the result or not.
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
     * Runs the activity that the given one started, as the system does, expecting its class.
     */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = started(from).intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppHost.idle();
        return activity;
    }

    /**
     * Runs the activity that the given one started for a result, and hands its result back when
     * it finishes.
     */
    static <T extends Activity> T followForResult(Activity from, Class<T> type, Use<T> use) throws Exception {
        ShadowActivity.IntentForResult started = started(from);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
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
