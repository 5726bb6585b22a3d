package cn.com.valvirio.mms;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import cn.com.valvirio.mms.agroupchat.ChatListFragment;
import cn.com.valvirio.mms.amessage.MmsSmsFragment;
import cn.com.valvirio.mms.auser.MeSteps;
import cn.com.valvirio.mms.auser.UserFragment;
import cn.com.valvirio.mms.service.LoadDataService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A2: the main screen opens on the SMS tab; a tab's edit mode puts the option bar in place of the
 * tabs until back is pressed; tapping the fourth tab shows the "me" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void tappingTheFourthTabShowsTheMeTab() throws InterruptedException {
        AppHost.installPhone();
        ContentValues sms = new ContentValues();
        sms.put(Telephony.Sms.ADDRESS, "13800138001");
        sms.put(Telephony.Sms.BODY, "hello there");
        AppHost.app().getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, sms);
        MainActivity activity = AppHost.launchMain().get();
        AppHost.allowRequestedPermissions(activity);
        assertTrue(visible(activity, MmsSmsFragment.class));
        Intent load = shadowOf(AppHost.app()).getAllStartedServices().stream()
                .filter(started -> new Intent(AppHost.app(), LoadDataService.class).filterEquals(started)).findFirst().get();
        Robolectric.buildService(LoadDataService.class, load).create().startCommand(0, 1);
        AppHost.idleUntil(() -> AppHost.findText(activity.findViewById(R.id.recycler_msg), "hello there") != null, 5000);
        MeSteps.click(activity, R.id.btn_right);
        MeSteps.clickText(activity.getString(R.string.text_edit));
        assertTrue(activity.findViewById(R.id.text_btn_left).isShown());
        assertFalse(activity.findViewById(R.id.layout_bottom).isShown());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.idle();
        assertTrue(activity.findViewById(R.id.layout_bottom).isShown());
        assertFalse(activity.isFinishing());

        MeSteps.click(activity, R.id.text_tab_group);
        assertTrue(visible(activity, ChatListFragment.class));
        MeSteps.click(activity, R.id.text_tab_me);

        assertTrue(visible(activity, UserFragment.class));
        assertFalse(visible(activity, MmsSmsFragment.class));
        assertTrue(activity.findViewById(R.id.text_tab_me).isSelected());
        assertTrue(activity.findViewById(R.id.layout_setting).isShown());
    }

    @Test
    public void afterTheScreenIsMadeAgainOnlyTheMessagesTabShows() throws InterruptedException {
        // A2: the phone is turned while the me tab shows; the restored tab is hidden under the
        // messages tab that the new screen opens with.
        AppHost.installPhone();
        ActivityController<MainActivity> controller = AppHost.launchMain();
        AppHost.allowRequestedPermissions(controller.get());
        MeSteps.click(controller.get(), R.id.text_tab_me);
        assertTrue(visible(controller.get(), UserFragment.class));

        MainActivity turned = controller.recreate().get();
        AppHost.idle();
        assertTrue(visible(turned, MmsSmsFragment.class));
        assertFalse(visible(turned, UserFragment.class));
    }

    private static boolean visible(MainActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }
}
