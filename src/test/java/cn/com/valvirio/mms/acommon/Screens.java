package cn.com.valvirio.mms.acommon;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Moves between the app's screens as the system and a user do: the activity one screen starts is
 * created with the intent it sent, what a screen returns goes back to the one that asked, and
 * taps come a second apart.
 */
final class Screens {

    private static final Map<Activity, ActivityController<?>> running = new LinkedHashMap<>();
    private static long lastTap;

    private Screens() {
    }

    static MainActivity launchMain() {
        ActivityController<MainActivity> main = AppHost.launchMain();
        running.put(main.get(), main);
        return main.get();
    }

    /**
     * Creates, starts and resumes the activity of the type that from started last.
     */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        return start(type, started(from, type));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        running.put(controller.get(), controller);
        AppHost.idle();
        return controller.get();
    }

    /**
     * The intent from sent for the type; the ones it sent before are passed over.
     */
    static Intent started(Activity from, Class<? extends Activity> type) {
        return startedMatching(from, type.getSimpleName(), intent -> intent.getComponent() != null
                && type.getName().equals(intent.getComponent().getClassName()));
    }

    static Intent startedAction(Activity from, String action) {
        return startedMatching(from, action, intent -> action.equals(intent.getAction()));
    }

    private static Intent startedMatching(Activity from, String what, Function<Intent, Boolean> matches) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull(from.getClass().getSimpleName() + " started no " + what, intent);
        } while (!matches.apply(intent));
        return intent;
    }

    /**
     * The user allows what the screen's permission prompt asks for; false when it shows none.
     */
    static boolean allowPermissions(Activity activity) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(activity).peekNextStartedActivityForResult()) != null
                && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
            shadowOf(activity).getNextStartedActivityForResult();
        }
        return AppHost.allowRequestedPermissions(activity);
    }

    /**
     * The finished screen's result goes back to the screen that started it for a result; the
     * system then destroys the finished one.
     */
    static void back(Activity to, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppHost.idle();
        close(finished);
    }

    /**
     * The user leaves the app: every screen opened is destroyed.
     */
    static void closeAll() {
        for (Activity activity : new ArrayList<>(running.keySet())) {
            close(activity);
        }
    }

    private static void close(Activity activity) {
        ActivityController<?> controller = running.remove(activity);
        if (controller != null) {
            controller.pause().stop().destroy();
            AppHost.idle();
        }
    }

    /**
     * Taps the shown view with the id, in the window on top that has one (activity or dialog).
     */
    static void click(int id) throws InterruptedException {
        pause();
        press(find("id " + id, root -> {
            View view = root.findViewById(id);
            return view != null && view.isShown() ? view : null;
        }));
    }

    /**
     * Taps the view showing the text, or the row holding it when the text takes no taps.
     */
    static void clickText(String text) throws InterruptedException {
        pause();
        View view = find("\"" + text + "\"", root -> AppHost.findText(root, text));
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        press(view);
    }

    /**
     * Taps the view with the id in the row of the list at the position, scrolled into view.
     */
    static void clickRow(RecyclerView list, int position, int id) throws InterruptedException {
        pause();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(position);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("no row " + position, holder);
        press(holder.itemView.getId() == id ? holder.itemView : holder.itemView.findViewById(id));
    }

    static View cell(GridView grid, int position) {
        if (position < grid.getFirstVisiblePosition() || position > grid.getLastVisiblePosition()) {
            grid.setSelection(position);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    static void tap(View view) throws InterruptedException {
        pause();
        press(view);
    }

    /**
     * A second passes before a tap, as between a user's: some lists drop a click less than a
     * second (of uptime) after the one before.
     */
    private static void pause() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * xUtils drops a click less than 300 ms (of wall time) after the one before, as a double tap.
     */
    private static void press(View view) throws InterruptedException {
        long wait = lastTap + 310 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        AppHost.touch(view);
        lastTap = System.currentTimeMillis();
        AppHost.idle();
    }

    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * The first view the finder finds in the shown windows, the one on top (the last added) first.
     */
    private static View find(String what, Function<View, View> finder) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            View view = root == null || !root.isShown() ? null : finder.apply(root);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("Nothing shows " + what + " in\n" + AppHost.describeScreen());
    }
}
