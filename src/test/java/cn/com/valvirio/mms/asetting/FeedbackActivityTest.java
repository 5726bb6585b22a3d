package cn.com.valvirio.mms.asetting;

import android.widget.EditText;

import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.auser.MeSteps;
import cn.com.valvirio.mms.helper.UserSession;

import com.alibaba.fastjson.JSONObject;
import com.valvirio.vdk.module.login.LoginSteps;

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
import static org.junit.Assert.assertTrue;

/**
 * Feedback (FeedbackActivity, ModuleActivity) from the me tab's help menu.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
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
    public void feedbackOnAChosenModuleReachesTheServer() throws Exception {
        // I8
        int before = server.suggestions().size();
        ActivityController<MainActivity> main = MeSteps.loggedInMeTab("13920170401");
        ActivityController<FeedbackActivity> feedback = openFeedback(main);
        FeedbackActivity screen = feedback.get();
        ((EditText) screen.findViewById(R.id.edit_title)).setText("Slow start");
        assertFalse(screen.findViewById(R.id.btn_right).isEnabled());
        ((EditText) screen.findViewById(R.id.edit_content)).setText("  It takes long to open.  ");
        assertTrue(screen.findViewById(R.id.btn_right).isEnabled());

        clickText(screen.getString(R.string.feedback_choose_module));
        ActivityController<ModuleActivity> modules = follow(feedback, ModuleActivity.class);
        clickText(screen.getString(R.string.text_circle));
        assertTrue(modules.get().isFinishing());
        back(modules, feedback);
        assertEquals(screen.getString(R.string.text_circle), text(screen, R.id.text_choose_module));

        click(screen, R.id.btn_right);
        await(() -> server.suggestions().size() == before + 1);
        JSONObject sent = server.suggestions().get(before);
        assertEquals("Slow start", sent.getString("suggestTitle"));
        assertEquals("It takes long to open.", sent.getString("suggestBody"));
        assertEquals("3", sent.getString("module"));
        assertEquals("13920170401", sent.getString("mobile"));
        assertEquals(UserSession.getAppToken(), sent.getString("appToken"));
        await(screen::isFinishing);
    }

    @Test
    public void aGuestsFeedbackIsAcceptedAsTheGuests() throws Exception {
        // I8: without a login the app sends the feedback as a guest's, with its fixed guest token
        int before = server.suggestions().size();
        ActivityController<FeedbackActivity> feedback = openFeedback(meTab());
        FeedbackActivity screen = feedback.get();
        assertFalse(screen.findViewById(R.id.fl_choose_module).isShown());
        ((EditText) screen.findViewById(R.id.edit_title)).setText("Hello");
        ((EditText) screen.findViewById(R.id.edit_content)).setText("A question");
        click(screen, R.id.btn_right);
        await(() -> server.suggestions().size() == before + 1);
        JSONObject sent = server.suggestions().get(before);
        assertEquals("A question", sent.getString("suggestBody"));
        assertEquals("1", sent.getString("accessType"));
        assertEquals("0", sent.getString("module"));
        await(screen::isFinishing);
    }

    private static ActivityController<FeedbackActivity> openFeedback(ActivityController<MainActivity> main)
            throws InterruptedException {
        click(main.get(), R.id.layout_help_fb);
        clickText(main.get().getString(R.string.feedback_idea));
        return follow(main, FeedbackActivity.class);
    }
}
