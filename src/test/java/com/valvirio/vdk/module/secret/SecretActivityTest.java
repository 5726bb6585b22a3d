package com.valvirio.vdk.module.secret;

import android.app.Activity;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;

import com.valvirio.vdk.R;
import com.valvirio.vdk.module.login.LoginTestCase;
import com.valvirio.vdk.module.secret.activity.CheckSecretActivity;
import com.valvirio.vdk.module.secret.activity.SettingSecretActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static com.valvirio.vdk.module.login.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The secret question screens, started by their intents: set a question and its answer, then
 * check the answer.
 */
public class SecretActivityTest extends LoginTestCase {

    @Test
    public void setAQuestionThenOnlyItsAnswerPassesTheCheck() throws Exception {
        // B11
        ActivityController<MainActivity> main = AppHost.launchMain();
        SettingSecretActivity.start(main.get(), 7);
        ActivityController<SettingSecretActivity> setting = follow(main, SettingSecretActivity.class);
        String question = setting.get().getResources().getStringArray(R.array.secret_question)[2];
        tap(setting.get(), R.id.system_question_tv);
        tapText(question);
        assertEquals(question, text(setting.get(), R.id.system_question_tv));
        assertFalse(enabled(setting.get(), R.id.action_bar_right_tv));
        type(setting.get(), R.id.answer_et, "Lisbon");
        tap(setting.get(), R.id.action_bar_right_tv);
        await(setting.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(setting.get()).getResultCode());
        back(setting, main);

        CheckSecretActivity.start(main.get(), 8);
        ActivityController<CheckSecretActivity> check = follow(main, CheckSecretActivity.class);
        await(() -> question.contentEquals(((TextView) check.get().findViewById(R.id.system_question_tv)).getHint()));
        type(check.get(), R.id.answer_et, "Porto");
        tap(check.get(), R.id.submit_btn);
        assertEquals(check.get().getString(R.string.answer_error), lastToast());
        assertFalse(check.get().isFinishing());
        assertFalse(enabled(check.get(), R.id.submit_btn));

        type(check.get(), R.id.answer_et, "Lisbon");
        tap(check.get(), R.id.submit_btn);
        assertTrue(check.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check.get()).getResultCode());
    }
}
