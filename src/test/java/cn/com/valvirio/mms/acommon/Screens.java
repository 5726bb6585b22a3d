package cn.com.valvirio.mms.acommon;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.valvirio.mms.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Moves between the app's screens as the system does: the activity that one screen starts is
 * created with the intent it sent, and what a screen returns goes back to the one that asked.
 */
final class Screens {

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    private Screens() {
    }

    /**
     * Creates, starts and resumes the activity that from started last, which must be of the type.
     */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = started(from, type);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        AppHost.idle();
        return controller.get();
    }

    /**
     * The intent from sent to start an activity of the type; the ones it sent before are passed over.
     */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull(from.getClass().getSimpleName() + " started no " + type.getSimpleName(), intent);
        } while (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /**
     * The user allows what the screen's permission prompt asks for; false when it shows none.
     */
    static boolean allowPermissions(Activity activity) {
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(activity).getNextStartedActivityForResult();
            if (request == null) {
                return false;
            }
        } while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.intent.getAction()));
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(AppHost.app()).grantPermissions(names);
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, names, results);
        AppHost.idle();
        return true;
    }

    /**
     * The finished screen's result goes back to the screen that started it for a result.
     */
    static void back(Activity to, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppHost.idle();
        // The system then destroys the finished screen and its window goes away.
        ActivityController<?> controller = controllers.remove(finished);
        if (controller != null) {
            controller.pause().stop().destroy();
            AppHost.idle();
        }
    }

    /**
     * Taps the shown view with the id, in any window (activity or dialog).
     */
    static void click(int id) throws InterruptedException {
        for (View root : windowsFromTop()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                tap(view);
                return;
            }
        }
        throw new AssertionError("No shown view with id " + id);
    }

    /**
     * Taps the view with the id in the row of the list at the position.
     */
    static void clickRow(RecyclerView list, int position, int id) throws InterruptedException {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            // Scrolled into view first, as a user does.
            list.scrollToPosition(position);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("no row " + position, holder);
        View view = holder.itemView.getId() == id ? holder.itemView : holder.itemView.findViewById(id);
        assertNotNull("no view " + id + " in row " + position, view);
        tap(view);
    }

    /**
     * Taps the view with the text, in any window.
     */
    static void clickText(String text) throws InterruptedException {
        for (View root : windowsFromTop()) {
            View view = findText(root, text);
            // The touch goes to the first view from the text up that takes clicks.
            while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (view != null) {
                tap(view);
                return;
            }
        }
        throw new AssertionError("No view shows \"" + text + "\"");
    }

    /**
     * The shown windows, the one on top (the last added) first.
     */
    private static List<View> windowsFromTop() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null && root.isShown()) {
                roots.add(0, root);
            }
        }
        return roots;
    }

    /**
     * The cell of the grid at the position, scrolled into view first when it is not shown.
     */
    static View cell(GridView grid, int position) {
        if (position < grid.getFirstVisiblePosition() || position > grid.getLastVisiblePosition()) {
            grid.setSelection(position);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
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
     * Taps the view. Taps come a second apart, as a user's do: xUtils drops a click less than
     * 300 ms (of wall time) after the one before, some lists one less than a second (of uptime)
     * after it.
     */
    static void tap(View view) throws InterruptedException {
        waitBetweenTaps();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        AppHost.idle();
    }

    /**
     * The text of the last toast shown, or null.
     */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static long lastTap;

    private static void waitBetweenTaps() throws InterruptedException {
        long wait = lastTap + 310 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        lastTap = System.currentTimeMillis();
    }
}
