package cn.com.valvirio.mms;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import standin.providers.HostProviders;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a phone does: the stand-in servers and the phone's providers, the application
 * (Robolectric has created App and run its onCreate when a test starts) and the launcher activity.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Starts the stand-in server; it must run before the app's classes read the server addresses,
     * so tests call it from @BeforeClass.
     */
    public static StandInServer startServer() throws IOException {
        return StandInServer.start();
    }

    public static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /**
     * The phone's SMS, MMS, contacts and media providers, with the app as the default SMS app.
     */
    public static void installPhone() {
        HostProviders.install(app());
    }

    /**
     * Launches the launcher activity (MainActivity) with the launcher's intent through create,
     * start and resume, then lets the main thread run what was posted to it.
     */
    public static ActivityController<MainActivity> launchMain() {
        App app = app();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launcher == null || !MainActivity.class.getName().equals(launcher.getComponent().getClassName())) {
            throw new AssertionError("MainActivity is not the launcher: " + launcher);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        idle();
        return controller;
    }

    /**
     * The user taps "allow" on the permission prompt (the system's screen that the activity
     * started last): the permissions are granted and the prompt's result goes back to the
     * activity. False when no prompt is shown.
     */
    public static boolean allowRequestedPermissions(Activity activity) {
        ShadowActivity.IntentForResult prompt = shadowOf(activity).peekNextStartedActivityForResult();
        if (prompt == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(prompt.intent.getAction())) {
            return false;
        }
        shadowOf(activity).getNextStartedActivityForResult();
        String[] names = prompt.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(app()).grantPermissions(names);
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
        return true;
    }

    /**
     * Taps the shown view whose text is the given one, in any window.
     */
    public static void clickText(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            View view = root == null || !root.isShown() ? null : findText(root, text);
            if (view != null) {
                touch(view);
                return;
            }
        }
        throw new AssertionError("No view shows \"" + text + "\"");
    }

    /**
     * The shown TextView below the view whose text is the given one; null when there is none.
     */
    public static View findText(View view, String text) {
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
     * A finger's tap: down and, a moment later, up at the middle of the part of the view that
     * shows in its window, dispatched from the window's root, so it lands on whatever a finger
     * touches there. A view outside the window is first scrolled into it, as a user scrolls to it.
     */
    public static void touch(View view) {
        press(view, 50);
    }

    /** A finger held on the view until it counts as a long press. */
    public static void longTouch(View view) {
        press(view, ViewConfiguration.getLongPressTimeout() + 100);
    }

    private static void press(View view, long holdMillis) {
        idle();
        Rect shown = new Rect();
        if (view.isShown() && !view.getGlobalVisibleRect(shown)) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            idle();
        }
        if (!view.isShown() || !view.getGlobalVisibleRect(shown) || shown.isEmpty()) {
            throw new AssertionError("a finger can't reach " + view + " (" + view.getWidth() + "x" + view.getHeight()
                    + ")\n" + describeScreen());
        }
        View root = view.getRootView();
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(holdMillis, TimeUnit.MILLISECONDS);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * A finger drags the row from near its right edge to near its left edge, through the window's
     * root, and lets go.
     */
    public static void swipeLeft(View row) {
        swipe(row, true);
    }

    /** The same drag to the right, as a finger turns a pager back a page. */
    public static void swipeRight(View view) {
        swipe(view, false);
    }

    private static void swipe(View row, boolean toLeft) {
        idle();
        Rect shown = new Rect();
        if (!row.isShown() || !row.getGlobalVisibleRect(shown) || shown.isEmpty()) {
            throw new AssertionError("a finger can't reach " + row + "\n" + describeScreen());
        }
        View root = row.getRootView();
        float y = shown.exactCenterY();
        float right = shown.right - shown.width() / 10f;
        float left = shown.left + shown.width() / 10f;
        float from = toLeft ? right : left;
        float to = toLeft ? left : right;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    from + (to - from) * i / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to, y, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /**
     * Lets the main thread's clock go on by the time, running what falls due, and draws the shown
     * windows every 20 ms as a screen does: scrolls such as a pager's slide move on as they draw.
     */
    public static void pass(long millis) {
        for (long passed = 0; passed < millis; passed += 20) {
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            for (String name : windows.getViewRootNames()) {
                View root = windows.getRootView(name);
                if (root != null && root.isShown() && root.getWidth() > 0 && root.getHeight() > 0) {
                    root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
            ShadowLooper.idleMainLooper(Math.min(20, millis - passed), TimeUnit.MILLISECONDS);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread until the condition holds, for work the app does on its own threads.
     */
    public static void idleUntil(java.util.function.BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /**
     * What the screen shows: every window (the activity, its dialogs), and in each the views that
     * are shown, one a line, indented by depth, with the view's type, id name and text.
     */
    public static String describeScreen() {
        StringBuilder out = new StringBuilder();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root == null || !root.isShown()) {
                continue;
            }
            out.append("window ").append(name).append('\n');
            describe(root, 1, out);
        }
        return out.toString();
    }

    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder();
        describe(activity.getWindow().getDecorView(), 0, out);
        return out.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        boolean hasText = text != null && text.length() > 0;
        if (id != null || hasText) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(view.getClass().getSimpleName());
            if (id != null) {
                out.append(" #").append(id);
            }
            if (hasText) {
                out.append(" \"").append(text).append('"');
            }
            if (view.isSelected()) {
                out.append(" [selected]");
            }
            if (!view.isEnabled()) {
                out.append(" [disabled]");
            }
            out.append('\n');
            depth++;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth, out);
            }
        }
    }

    private static String idName(View view) {
        int id = view.getId();
        if (id == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
