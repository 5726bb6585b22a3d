package cn.com.valvirio.mms.asetting;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.InterceptDao;

import com.valvirio.vdk.module.login.LoginSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.providers.IncomingSms;

import static cn.com.valvirio.mms.auser.MeSteps.*;
import static com.valvirio.vdk.module.login.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The SMS intercept list (SmsInterceptActivity) from the me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsInterceptActivityTest {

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
    public void anSmsFromABlacklistedNumberShowsInTheOpenListAndIsDeleted() throws Exception {
        // I3
        ActivityController<MainActivity> main = meTab();
        click(main.get(), R.id.layout_black_list);
        ActivityController<BlacklistActivity> blacklist = follow(main, BlacklistActivity.class);
        click(blacklist.get(), R.id.btn_right);
        clickText(blacklist.get().getString(R.string.add_simple_number));
        ((EditText) shown(R.id.edit_input_mobile)).setText("13920170501");
        click(R.id.btn_sure);
        click(blacklist.get(), R.id.btn_left);
        back(blacklist, main);

        click(main.get(), R.id.layout_intercept);
        ActivityController<SmsInterceptActivity> intercept = follow(main, SmsInterceptActivity.class);
        RecyclerView rows = intercept.get().findViewById(R.id.recycler_intercept);
        assertEquals(0, rows.getChildCount());
        IncomingSms.deliver(AppHost.app(), "13920170501", "cheap offers");
        await(() -> rows.getChildCount() == 1);
        assertEquals("13920170501", ((TextView) rows.getChildAt(0).findViewById(R.id.text_name)).getText().toString());
        assertEquals("cheap offers", ((TextView) rows.getChildAt(0).findViewById(R.id.text_content)).getText().toString());

        assertFalse(rows.getChildAt(0).findViewById(R.id.btn_del).getGlobalVisibleRect(new android.graphics.Rect()));
        AppHost.swipeLeft(rows.getChildAt(0));
        click(rows.getChildAt(0).findViewById(R.id.btn_del));
        await(() -> rows.getChildCount() == 0);
        assertTrue(InterceptDao.getInterceptMms() == null || InterceptDao.getInterceptMms().isEmpty());
    }
}
