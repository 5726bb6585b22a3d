package cn.com.valvirio.mms.asetting;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.auser.MeSteps;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.database.dao.BlacklistDao;
import cn.com.valvirio.mms.database.dto.BlacklistDto;
import cn.com.valvirio.mms.helper.UserSession;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valvirio.vdk.module.login.LoginSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

import static cn.com.valvirio.mms.auser.MeSteps.*;
import static com.valvirio.vdk.module.login.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The blacklist (BlacklistActivity): numbers typed in are listed, and the server's copy follows
 * while blacklist sync is on.
 */
@RunWith(RobolectricTestRunner.class)
public class BlacklistActivityTest {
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
    public void aTypedNumberIsBlacklistedOnTheServerAndDeletedAgain() throws Exception {
        // I2
        ActivityController<BlacklistActivity> blacklist = openBlacklist(MeSteps.loggedInMeTab("13920170101"));
        addTyped(blacklist.get(), "139 2017 0199");
        await(() -> serverBlacklist().contains("13920170199"));
        RecyclerView rows = blacklist.get().findViewById(R.id.recycle_blacklist);
        await(() -> ("[13920170199 " + BlacklistDto.OPT_NOR + "]").equals(local().toString()));
        await(() -> rows.getChildCount() == 1);
        // the list's refresh on the server's answer, which redraws the rows and closes an open one
        AppHost.idleUntil(() -> false, 500);

        View delete = rows.getChildAt(0).findViewById(R.id.layout_delete);
        assertFalse("Delete shows before the row is swiped", delete.getGlobalVisibleRect(new Rect()));
        AppHost.swipeLeft(rows.getChildAt(0));
        click(delete);
        await(() -> rows.getChildCount() == 0);
        assertEquals("[]", serverBlacklist().toString());
        assertEquals("[]", local().toString());
    }

    @Test
    public void withSyncOffNumbersStayOnThePhoneUntilSyncIsTurnedOn() throws Exception {
        // I2: sync switched off in Settings > Sync data; turning it on sends the waiting numbers
        ActivityController<MainActivity> main = MeSteps.loggedInMeTab("13920170102");
        click(main.get(), R.id.layout_setting);
        ActivityController<SettingActivity> settings = follow(main, SettingActivity.class);
        click(settings.get(), R.id.item_sync_data);
        ActivityController<SyncDataActivity> sync = follow(settings, SyncDataActivity.class);
        tapSwitch(sync.get().findViewById(R.id.switch_sync_blacklist));
        click(R.id.btn_sure);
        assertTrue(!UserSession.isSynBlackList());
        back(sync, settings);
        back(settings, main);

        ActivityController<BlacklistActivity> blacklist = openBlacklist(main);
        addTyped(blacklist.get(), "13920170198");
        await(() -> local().size() == 1);
        assertEquals("[13920170198 " + BlacklistDto.OPT_ADD + "]", local().toString());
        assertEquals("[]", serverBlacklist().toString());
        back(blacklist, main);

        click(main.get(), R.id.layout_setting);
        settings = follow(main, SettingActivity.class);
        click(settings.get(), R.id.item_sync_data);
        sync = follow(settings, SyncDataActivity.class);
        tapSwitch(sync.get().findViewById(R.id.switch_sync_blacklist));
        await(() -> serverBlacklist().contains("13920170198"));
        await(() -> ("[13920170198 " + BlacklistDto.OPT_NOR + "]").equals(local().toString()));
    }

    @Test
    public void anInvalidOrRepeatedNumberIsRefused() throws Exception {
        // I2: the checks before a number is saved
        ActivityController<BlacklistActivity> blacklist = openBlacklist(meTab());
        addTyped(blacklist.get(), "12ab");
        assertEquals(blacklist.get().getString(R.string.add_black_fail), lastToast());
        assertEquals(0, local().size());
        addTyped(blacklist.get(), "13920170197");
        await(() -> local().size() == 1);
        addTyped(blacklist.get(), "13920170197");
        assertEquals(blacklist.get().getString(R.string.num_is_exist), lastToast());
        assertEquals(1, local().size());
    }

    private static ActivityController<BlacklistActivity> openBlacklist(ActivityController<MainActivity> main)
            throws InterruptedException {
        click(main.get(), R.id.layout_black_list);
        return follow(main, BlacklistActivity.class);
    }

    /**
     * "+" > "add a number", the number typed and confirmed.
     */
    private static void addTyped(BlacklistActivity screen, String number) throws InterruptedException {
        click(screen.findViewById(R.id.btn_right));
        clickText(screen.getString(R.string.add_simple_number));
        ((EditText) shown(R.id.edit_input_mobile)).setText(number);
        click(R.id.btn_sure);
    }

    private static List<String> local() {
        List<String> rows = new ArrayList<>();
        List<BlacklistDto> all = BlacklistDao.findAll(BlacklistDto.class);
        if (all != null) {
            for (BlacklistDto dto : all) {
                rows.add(dto.getBlackPhone() + " " + dto.getOption());
            }
        }
        return rows;
    }

    /**
     * The blacklist the server holds for the user, as another of the user's phones asks for it.
     */
    private static JSONArray serverBlacklist() {
        JSONObject body = new JSONObject();
        body.put("appCode", AppConstants.CODE_1100_STR);
        body.put("appToken", UserSession.getAppToken());
        body.put("appMoblie", String.valueOf(UserSession.getMobile()));
        body.put("type", "1");
        try {
            return JSON.parseObject(server.call(MmsAction.SYNC_MOBILES.getKind(), MmsAction.SYNC_MOBILES.getLevel(),
                    body.toJSONString(), 0)).getJSONArray("mobiles");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
