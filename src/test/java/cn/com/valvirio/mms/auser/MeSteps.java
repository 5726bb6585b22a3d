package cn.com.valvirio.mms.auser;

import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;

import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.valvirio.vdk.module.login.LoginSteps.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The me tab of a phone whose user has logged in through the login screen the tab's header opens
 * (the login tests' steps), and the taps on the dialogs the me tab's screens show.
 */
public final class MeSteps {

    private MeSteps() {
    }

    public static ActivityController<MainActivity> loggedInMeTab(String mobile) throws InterruptedException {
        ActivityController<MainActivity> main = meTab();
        logIn(main, mobile);
        return main;
    }

    /**
     * From the main screen on the me tab: the login, then the answer to the sync question.
     */
    public static void logIn(ActivityController<MainActivity> main, String mobile) throws InterruptedException {
        logInFromMeTab(main, mobile);
        // after a login the app asks how to sync the SMS; over mobile data the user declines
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        String question = main.get().getString(R.string.select_sync_model);
        if (AppHost.describeScreen().contains('"' + question + '"')) {
            clickText(main.get().getString(R.string.local_over_cloud));
            if (AppHost.describeScreen().contains("#btn_cancel")) {
                click(R.id.btn_cancel);
            }
        }
    }

    /**
     * The shown view with the id in the top-most window that has one (a dialog before its
     * activity).
     */
    public static <T extends View> T shown(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            View view = root == null || !root.isShown() ? null : root.findViewById(id);
            if (view != null && view.isShown()) {
                return (T) view;
            }
        }
        throw new AssertionError("no shown view " + AppHost.app().getResources().getResourceEntryName(id)
                + "\n" + AppHost.describeScreen());
    }

    /**
     * A finger's tap on the shown view, a moment after the last one (xUtils drops taps that follow
     * another within 300 ms).
     */
    public static void click(View view) throws InterruptedException {
        Thread.sleep(320);
        AppHost.touch(view);
    }

    public static void click(int id) throws InterruptedException {
        click(shown(id));
    }

    public static void click(android.app.Activity screen, int id) throws InterruptedException {
        click(screen.findViewById(id));
    }

    /**
     * Taps the shown text (or the row holding it), a moment after the last tap.
     */
    public static void clickText(String text) throws InterruptedException {
        Thread.sleep(320);
        tapText(text);
    }

    public static String shownText(int id) {
        return ((TextView) shown(id)).getText().toString();
    }

    /**
     * Taps the on/off image of a switch row.
     */
    public static void tapSwitch(View row) throws InterruptedException {
        ImageView image = row.findViewById(R.id.img_switch);
        click(image);
    }
}
