package cn.com.valvirio.mms.auser;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.widget.ItemSwitchDescView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valvirio.vdk.module.login.LoginSteps;
import com.valvirio.vdk.module.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;

import static cn.com.valvirio.mms.auser.MeSteps.*;
import static com.valvirio.vdk.module.login.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The me tab (UserFragment): guest or user header, the V-message switch, share, the service phone
 * and the QR card.
 */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        LoginSteps.clearProcess();
        server = LoginSteps.startServer();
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
    public void meTabShowsTheGuestThenTheUserWhoseVMessageSwitchReachesTheServer() throws Exception {
        // I1
        ActivityController<MainActivity> main = meTab();
        MainActivity screen = main.get();
        assertEquals(screen.getString(R.string.not_login), text(screen, R.id.text_user_name));
        assertFalse(screen.findViewById(R.id.switch_v_message).isShown());

        ActivityController<LoginActivity> login = openLogin(main);
        codeLogin(login.get(), "13920170001");
        await(login.get()::isFinishing);
        runStartedServices();
        back(login, main);
        assertEquals("13920170001", text(screen, R.id.text_phone_number));
        assertTrue(screen.findViewById(R.id.layout_v_msg).isShown());
        assertTrue(isVUser("13920170001"));

        tapSwitch(screen.findViewById(R.id.switch_v_message));
        await(() -> !UserSession.isVmsgFlag());
        assertFalse(isVUser("13920170001"));
        assertFalse(screen.findViewById(R.id.switch_as_sms).isShown());
    }

    @Test
    public void asSmsSwitchIsRefusedWhileBurnAfterReadingIsOn() throws Exception {
        // I1: the as-SMS switch goes back while burn-after-read is on, and is kept once it is off
        MainActivity screen = MeSteps.loggedInMeTab("13920170002").get();
        ItemSwitchDescView asSms = screen.findViewById(R.id.switch_as_sms);
        boolean before = UserSession.isAsMmsSend();
        ConfigDao.putBoolean("del_read", true);
        tapSwitch(asSms);
        assertEquals(screen.getString(R.string.text_close_read_burn), lastToast());
        assertEquals(before, UserSession.isAsMmsSend());
        assertEquals(before, asSms.isChecked());

        ConfigDao.putBoolean("del_read", false);
        tapSwitch(asSms);
        assertEquals(!before, UserSession.isAsMmsSend());
        assertEquals(!before, asSms.isChecked());
    }

    @Test
    public void shareOffersTheInviteTextToOtherApps() throws Exception {
        // I6
        MainActivity screen = meTab().get();
        click(screen, R.id.layout_share4v);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(screen.getString(R.string.send_sms_body), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void servicePhoneDialsTheNumberTheServerGave() throws Exception {
        // I7
        MainActivity screen = MeSteps.loggedInMeTab("13920170003").get();
        click(screen, R.id.layout_help_fb);
        await(() -> "4001001100".equals(ConfigDao.getValue("mobileInfo")));
        clickText(screen.getString(R.string.server_phone));
        clickText(screen.getString(R.string.text_talkie_call));
        // the prompt is cancelled (the system answers with nothing): denied, no dial
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(screen.getString(R.string.request_permission_fail), lastToast());
        click(screen, R.id.layout_help_fb);
        clickText(screen.getString(R.string.server_phone));
        clickText(screen.getString(R.string.text_talkie_call));
        AppHost.allowRequestedPermissions(screen);
        Intent dial = null;
        for (Intent intent; (intent = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_DIAL.equals(intent.getAction())) {
                dial = intent;
            }
        }
        assertNotNull(dial);
        assertEquals("tel:4001001100", dial.getDataString());
    }

    @Test
    public void qrCardShowsTheUsersNumberAndCode() throws Exception {
        // I9
        MainActivity screen = MeSteps.loggedInMeTab("13920170004").get();
        click(screen, R.id.img_qr_code);
        assertEquals("13920170004", shownText(R.id.text_qr_user_phone));
        assertNotNull(((ImageView) shown(R.id.img_qr_code)).getDrawable());
    }

    private static boolean isVUser(String mobile) throws Exception {
        JSONObject body = new JSONObject();
        body.put("appToken", UserSession.getAppToken());
        body.put("mobiles", new JSONArray().fluentAdd(mobile));
        JSONObject reply = JSON.parseObject(server.call(MmsAction.QUERY_ATTENDEES_MOBILES.getKind(),
                MmsAction.QUERY_ATTENDEES_MOBILES.getLevel(), body.toJSONString(), 0));
        return reply.getJSONArray("attendeesMobiles").contains(mobile);
    }
}
