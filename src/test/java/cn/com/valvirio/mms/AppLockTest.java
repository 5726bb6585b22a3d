package cn.com.valvirio.mms;

import android.view.View;
import android.view.ViewGroup;

import cn.com.valvirio.mms.acommon.NumberLockView;
import cn.com.valvirio.mms.database.dao.ConfigDao;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A7: with a number lock set, the main screen is covered by the lock view when the user comes
 * back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void numberLockCoversTheScreenOnReturn() throws Exception {
        AppHost.installPhone();
        ConfigDao.save("safePwd", "1234");
        ConfigDao.save("openType", "2");
        ActivityController<MainActivity> controller = AppHost.launchMain();
        MainActivity activity = controller.get();

        // The user leaves the app and comes back.
        controller.pause().stop();
        ViewGroup content = activity.findViewById(android.R.id.content);
        AppHost.idleUntil(() -> lockView(content) != null, 5000);
        controller.start().resume();
        AppHost.idle();

        View lock = lockView(content);
        assertTrue(lock != null && lock.isShown());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, lock.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, lock.getLayoutParams().height);
        assertTrue(activity.isLocked());
        // a box shows for each digit before any is typed
        for (int digit : new int[]{R.id.pt_num1, R.id.pt_num2, R.id.pt_num3, R.id.pt_num4}) {
            assertTrue(lock.findViewById(digit).getWidth() > 0);
        }

        // a touch beside the keypad, over the title bar's button beneath, reaches nothing
        String screen = AppHost.describeScreen();
        AppHost.touch(activity.findViewById(R.id.btn_right));
        assertEquals(screen, AppHost.describeScreen());
    }

    private static View lockView(ViewGroup content) {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof NumberLockView) {
                return content.getChildAt(i);
            }
        }
        return null;
    }
}
