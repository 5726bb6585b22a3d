package cn.com.valvirio.mms.asetting;

import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.widget.ItemSwitchView;

import com.valvirio.vdk.module.login.LoginSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static cn.com.valvirio.mms.auser.MeSteps.*;
import static com.valvirio.vdk.module.login.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Notice settings (MsgNoticeActivity) from the me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgNoticeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LoginSteps.clearProcess();
        LoginSteps.startServer();
    }

    @Before
    public void newPhone() {
        LoginSteps.newPhone();
    }

    @After
    public void clearProcess() throws Exception {
        LoginSteps.clearProcess();
    }

    @Test
    public void noticeSwitchesAreKeptAndTheDetailSwitchHidesWithReceiving() throws Exception {
        // I5
        ActivityController<MainActivity> main = meTab();
        ActivityController<MsgNoticeActivity> notices = open(main);
        MsgNoticeActivity screen = notices.get();
        boolean vibrate = UserSession.isVibrateRemind();
        boolean voice = UserSession.isVoiceRemind();
        assertTrue(UserSession.isMsgNotice());
        assertTrue(screen.findViewById(R.id.switch_show_detail).isShown());

        tapSwitch(screen.findViewById(R.id.switch_vibration));
        tapSwitch(screen.findViewById(R.id.switch_voice_tip));
        tapSwitch(screen.findViewById(R.id.switch_receive));
        assertEquals(!vibrate, UserSession.isVibrateRemind());
        assertEquals(!voice, UserSession.isVoiceRemind());
        assertFalse(UserSession.isMsgNotice());
        assertFalse(screen.findViewById(R.id.switch_show_detail).isShown());
        assertFalse(screen.findViewById(R.id.text_msg_detail_des).isShown());

        click(screen, R.id.left_btn);
        assertTrue(screen.isFinishing());
        back(notices, main);
        MsgNoticeActivity again = open(main).get();
        assertEquals(!vibrate, checked(again, R.id.switch_vibration));
        assertEquals(!voice, checked(again, R.id.switch_voice_tip));
        assertFalse(checked(again, R.id.switch_receive));
        assertFalse(again.findViewById(R.id.switch_show_detail).isShown());
    }

    private static ActivityController<MsgNoticeActivity> open(ActivityController<MainActivity> main)
            throws InterruptedException {
        click(main.get(), R.id.layout_new_msg);
        return follow(main, MsgNoticeActivity.class);
    }

    private static boolean checked(MsgNoticeActivity screen, int id) {
        return ((ItemSwitchView) screen.findViewById(id)).isChecked();
    }
}
