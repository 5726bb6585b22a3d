package cn.com.valvirio.mms.auser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.asetting.SettingActivity;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.helper.UserSession;

import com.valvirio.vdk.module.login.LoginTestCase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static com.valvirio.vdk.module.login.LoginSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile a logged-in user opens from the me tab header, and the password change in the
 * settings.
 */
public class UserInfoActivityTest extends LoginTestCase {

    @Test
    public void nicknameEditedInTheProfileShowsOnTheMeTabAndTheQrScreen() throws Exception {
        // B10
        ActivityController<MainActivity> main = meTab();
        logInFromMeTab(main, "13910170060");
        ActivityController<UserInfoActivity> info = openProfile(main);

        tap(info.get(), R.id.item_desc_nickname);
        ActivityController<EditNameActivity> edit = follow(info, EditNameActivity.class);
        type(edit.get(), R.id.edit_input_name, "Ana");
        tap(edit.get(), R.id.btn_right);
        await(edit.get()::isFinishing);
        back(edit, info);
        assertTrue(describe(info.get()).contains("\"Ana\""));

        tap(info.get(), R.id.layout_qr_code);
        ActivityController<QRCodeActivity> qr = follow(info, QRCodeActivity.class);
        assertEquals("Ana", text(qr.get(), R.id.text_qr_user_name));
        assertEquals("13910170060", text(qr.get(), R.id.text_qr_user_phone));
        assertNotNull(((ImageView) qr.get().findViewById(R.id.img_qr_code)).getDrawable());
        back(qr, info);

        info.get().finish();
        back(info, main);
        assertEquals("Ana", text(main.get(), R.id.text_user_name));
    }

    @Test
    public void avatarFromTheAlbumIsCroppedAndUploaded() throws Exception {
        ActivityController<MainActivity> main = meTab();
        logInFromMeTab(main, "13910170061");
        ActivityController<UserInfoActivity> info = openProfile(main);

        tap(info.get(), R.id.layout_avatar);
        tapText(info.get().getString(R.string.select_from_album));
        // the gallery hands back a picture
        Intent pick = startedWithAction(info, Intent.ACTION_PICK);
        shadowOf(info.get()).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        // the crop app writes the cropped picture where it is asked to
        Intent crop = startedWithAction(info, "com.android.camera.action.CROP");
        Uri output = crop.getParcelableExtra("output");
        File cropped = new File(output.getPath());
        try (OutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info.get()).receiveResult(crop, Activity.RESULT_OK, new Intent());

        String done = info.get().getString(R.string.set_success);
        await(() -> done.equals(lastToast()));
        String avatarId = UserSession.getCurrentUser().getAvatarId();
        assertFalse(avatarId == null || avatarId.isEmpty());
    }

    @Test
    public void changeMobileMovesTheAccountToTheNewNumber() throws Exception {
        ActivityController<MainActivity> main = meTab();
        logInFromMeTab(main, "13910170062");
        ActivityController<UserInfoActivity> info = openProfile(main);

        tap(info.get(), R.id.item_desc_phone);
        ActivityController<UpdMobileTipActivity> tip = follow(info, UpdMobileTipActivity.class);
        tap(tip.get(), R.id.btn_replace_number);
        ActivityController<UpdMobileActivity> change = follow(tip, UpdMobileActivity.class);
        type(change.get(), R.id.edit_phone, "13910170063");
        tap(change.get(), R.id.text_get_vcode);
        await(() -> text(change.get(), R.id.edit_Vcode).length() == 6);
        tap(change.get(), R.id.btn_replace_next_step);

        String dontSync = change.get().getString(R.string.Async);
        await(() -> cn.com.valvirio.mms.AppHost.describeScreen().contains('"' + dontSync + '"'));
        tapText(dontSync);
        assertTrue(change.get().isFinishing());
        assertEquals(13910170063L, UserSession.getMobile());
    }

    @Test
    public void passwordChangeInTheSettingsNeedsTheOldPassword() throws Exception {
        accountWithPassword("13910170064", "old-pass-64");
        ActivityController<MainActivity> main = meTab();
        logInFromMeTab(main, "13910170064");
        tap(main.get(), R.id.layout_setting);
        ActivityController<SettingActivity> settings = follow(main, SettingActivity.class);
        tap(settings.get(), R.id.item_modify_pwd);
        ActivityController<ModifyPswActivity> modify = follow(settings, ModifyPswActivity.class);

        type(modify.get(), R.id.edit_old_psw, "old-pass-64");
        type(modify.get(), R.id.edit_new_psw, "old-pass-64");
        tap(modify.get(), R.id.btn_next);
        assertEquals(modify.get().getString(R.string.new_cant_equals_old), text(modify.get(), R.id.text_modify_psw_des));

        type(modify.get(), R.id.edit_old_psw, "not-the-old");
        type(modify.get(), R.id.edit_new_psw, "new-pass-64");
        tap(modify.get(), R.id.btn_next);
        String refused = ErrorCodes.getMessage("1100204");
        await(() -> refused.equals(lastToast()));
        assertFalse(modify.get().isFinishing());

        type(modify.get(), R.id.edit_old_psw, "old-pass-64");
        tap(modify.get(), R.id.btn_next);
        await(modify.get()::isFinishing);
        assertEquals(modify.get().getString(R.string.modify_success), lastToast());
        assertEquals("0", sdkCall(308, "mobile", "13910170064", "password", md5("new-pass-64"),
                "appCode", APP_CODE).getString("responseCode"));
    }

    /**
     * The me tab header of a logged-in user opens the profile.
     */
    private static ActivityController<UserInfoActivity> openProfile(ActivityController<MainActivity> main) throws InterruptedException {
        tap(main.get(), R.id.layout_user_info);
        return follow(main, UserInfoActivity.class);
    }

    private static Intent startedWithAction(ActivityController<? extends Activity> from, String action) throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> {
            Intent intent;
            while (started[0] == null && (intent = shadowOf(from.get()).getNextStartedActivity()) != null) {
                if (action.equals(intent.getAction())) {
                    started[0] = intent;
                }
            }
            return started[0] != null;
        });
        return started[0];
    }

    private static String describe(Activity activity) {
        return cn.com.valvirio.mms.AppHost.describe(activity);
    }
}
