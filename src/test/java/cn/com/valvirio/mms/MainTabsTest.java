package cn.com.valvirio.mms;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import cn.com.valvirio.mms.agroupchat.ChatListFragment;
import cn.com.valvirio.mms.amessage.MmsSmsFragment;
import cn.com.valvirio.mms.auser.UserFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
    public void tappingTheFourthTabShowsTheMeTab() {
        AppHost.installPhone();
        MainActivity activity = AppHost.launchMain().get();
        assertTrue(visible(activity, MmsSmsFragment.class));

        AppHost.touch(activity.findViewById(R.id.text_tab_group));
        AppHost.idle();
        assertTrue(visible(activity, ChatListFragment.class));
        AppHost.touch(activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.text_tab_group))
                .getView().findViewById(R.id.btn_left));
        AppHost.idle();
        assertTrue(activity.findViewById(R.id.text_btn_left).isShown());
        assertEquals(activity.getString(R.string.text_all_read), activity.findViewById(R.id.text_btn_left).getTag());
        assertFalse(activity.findViewById(R.id.layout_bottom).isShown());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.idle();
        assertTrue(activity.findViewById(R.id.layout_bottom).isShown());
        assertFalse(activity.isFinishing());

        AppHost.touch(activity.findViewById(R.id.text_tab_me));
        AppHost.idle();

        assertTrue(visible(activity, UserFragment.class));
        assertFalse(visible(activity, MmsSmsFragment.class));
        assertTrue(activity.findViewById(R.id.text_tab_me).isSelected());
        assertTrue(activity.findViewById(R.id.layout_setting).isShown());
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
