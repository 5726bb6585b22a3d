package cn.com.valvirio.mms.auser;

import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;

import com.valvirio.vdk.module.login.activity.LoginActivity;

import org.robolectric.android.controller.ActivityController;

import static com.valvirio.vdk.module.login.LoginSteps.*;

/**
 * The me tab of a phone whose user has logged in through the login screen the tab's header opens
 * (the login tests' steps), and the taps on the dialogs the me tab's screens show.
 */
public final class MeSteps {

    private MeSteps() {
    }

    public static ActivityController<MainActivity> loggedInMeTab(String mobile) throws InterruptedException {
        ActivityController<MainActivity> main = meTab();
        ActivityController<LoginActivity> login = openLogin(main);
        codeLogin(login.get(), mobile);
        await(login.get()::isFinishing);
        runStartedServices();
        back(login, main);
        return main;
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
    public static void press(View view) throws InterruptedException {
        Thread.sleep(320);
        if (!view.performClick()) {
            throw new AssertionError("the view takes no taps: " + view);
        }
        AppHost.idle();
    }

    public static void press(int id) throws InterruptedException {
        press(shown(id));
    }

    public static void press(android.app.Activity screen, int id) throws InterruptedException {
        press(screen.findViewById(id));
    }

    /**
     * Taps the shown text (or the row holding it), a moment after the last tap.
     */
    public static void pressText(String text) throws InterruptedException {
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
        press(image);
    }
}
