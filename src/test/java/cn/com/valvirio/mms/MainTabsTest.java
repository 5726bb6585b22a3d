package cn.com.valvirio.mms;

import android.support.v4.app.Fragment;

import cn.com.valvirio.mms.amessage.MmsSmsFragment;
import cn.com.valvirio.mms.auser.UserFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A2: the main screen opens on the SMS tab; tapping the fourth tab shows the "me" tab.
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

        activity.findViewById(R.id.text_tab_me).performClick();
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
