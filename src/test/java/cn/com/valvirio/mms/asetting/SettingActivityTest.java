package cn.com.valvirio.mms.asetting;

import android.content.Context;
import android.os.Looper;
import android.telephony.SubscriptionManager;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.auser.MeSteps;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.widget.ItemMoreDescView;

import com.valvirio.vdk.module.login.LoginSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static cn.com.valvirio.mms.auser.MeSteps.*;
import static com.valvirio.vdk.module.login.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings (SettingActivity): the SIM used, the earphone switch, clearing the cache and all chat
 * messages.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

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
    public void theUserPicksTheSimAndTurnsTheEarphoneModeOn() throws Exception {
        // I10: double SIM and earphone
        SubscriptionManager subscriptions = (SubscriptionManager) AppHost.app()
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        shadowOf(subscriptions).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setDisplayName("North")
                        .buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setDisplayName("South")
                        .buildSubscriptionInfo());
        ActivityController<SettingActivity> settings = openSettings(MeSteps.loggedInMeTab("13920170301"));
        ItemMoreDescView sim = settings.get().findViewById(R.id.item_double_sim);
        assertTrue(sim.isShown());

        click(sim);
        String secondCard = settings.get().getString(R.string.only_use) + "South";
        clickText(secondCard);
        assertEquals(1, UserSession.getSimChoose());
        assertEquals(secondCard, ((android.widget.TextView) sim.findViewById(R.id.text_content)).getText().toString());

        assertFalse(UserSession.isEarphoneModule());
        tapSwitch(settings.get().findViewById(R.id.switch_earphone));
        assertTrue(UserSession.isEarphoneModule());

        // the SIM row takes room: the last row is scrolled to and reached
        click(settings.get(), R.id.text_btn_clear_all);
        assertEquals(settings.get().getString(R.string.sure_to_clear_all), shownText(R.id.text_msg));
    }

    @Test
    public void clearingTheCacheEmptiesTheCircleHeadsAndClearAllDeletesTheChats() throws Exception {
        // I10: clear cache, clear all chat
        File heads = new File(AppConstants.StoragePaths.circleHeadDir);
        heads.mkdirs();
        File head = new File(heads, "head-1.jpg");
        Files.write(head.toPath(), new byte[]{1, 2, 3});
        ChatMsgDto message = new ChatMsgDto();
        message.setId("cmid-1");
        message.setContent("hello room");
        ChatMsgDao.save(message);
        ActivityController<SettingActivity> settings = openSettings(MeSteps.loggedInMeTab("13920170302"));

        click(settings.get(), R.id.item_clear);
        click(R.id.btn_sure);
        await(() -> !head.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(settings.get().getString(R.string.complete_clear), shownText(R.id.text_msg));

        click(settings.get(), R.id.text_btn_clear_all);
        click(R.id.btn_sure);
        await(() -> ChatMsgDao.findAll(ChatMsgDto.class) == null || ChatMsgDao.findAll(ChatMsgDto.class).isEmpty());
        await(() -> settings.get().getString(R.string.clear_all_chat_msg_success).equals(lastToast()));
    }

    @Test
    public void aGuestSeesNoAccountItems() throws Exception {
        // I10: what is shown without a login
        ActivityController<SettingActivity> settings = openSettings(meTab());
        assertFalse(settings.get().findViewById(R.id.item_sync_data).isShown());
        assertFalse(settings.get().findViewById(R.id.item_clear).isShown());
        assertFalse(settings.get().findViewById(R.id.text_btn_logout).isShown());
        assertFalse(settings.get().findViewById(R.id.item_double_sim).isShown());
    }

    private static ActivityController<SettingActivity> openSettings(ActivityController<MainActivity> main)
            throws InterruptedException {
        click(main.get(), R.id.layout_setting);
        return follow(main, SettingActivity.class);
    }
}
