package cn.com.valvirio.mms.amessage;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.ContactsActivity;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.service.SendTextSmsService;
import cn.com.valvirio.mms.service.SendVmsgService;
import cn.com.valvirio.mms.service.UploadMsgFileService;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.imageio.ImageIO;

import static cn.com.valvirio.mms.amessage.SmsPhone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A logged-in user with V messages on: texts and photos go through the V message server, with
 * the fallback to SMS and the resend of a failed message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class VMessageTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SmsUsers.server();
    }

    @After
    public void settle() throws Exception {
        SmsPhone.settle();
    }

    @Test
    public void textToAnOnlineVUserGoesAsVMessage() throws Exception {
        // C7
        install();
        try (SmsUsers.OtherPhone other = new SmsUsers.OtherPhone(SmsUsers.server(), "13900000012")) {
            other.goOnline();
            sms("13900000012", "ping", 1, true, System.currentTimeMillis() - 60000);
            MmsSmsSendActivity compose = openThread(loggedIn("13900000011"), "ping");

            send(compose, "hello over V");
            runStartedService(SendVmsgService.class);

            JSONObject received = other.nextVMessage();
            assertEquals("hello over V", received.getString("msgContent"));
            assertEquals("13900000011", received.getString("srcMobile"));
            AppHost.idleUntil(() -> column("status", "body = ?", "hello over V").contains("0"), 5000);
            assertEquals(Collections.singletonList("0"), column("status", "body = ?", "hello over V"));
            assertNull(lastSms());
        }
    }

    @Test
    public void vMessageToAnOfflineUserFallsBackToSms() throws Exception {
        // C7: the server answers "offline", the app tries three times, then sends an SMS
        install();
        new SmsUsers.OtherPhone(SmsUsers.server(), "13900000022");
        sms("13900000022", "ping", 1, true, System.currentTimeMillis() - 60000);
        MmsSmsSendActivity compose = openThread(loggedIn("13900000021"), "ping");

        send(compose, "are you online");
        runStartedService(SendVmsgService.class);
        runStartedService(SendTextSmsService.class);
        AppHost.idleUntil(() -> lastSms() != null, 5000);

        assertEquals("13900000022", lastSms().getDestinationAddress());
        assertEquals("are you online", lastSms().getText());
    }

    @Test
    public void cameraPhotoAndContactCardAreSentAsVMessages() throws Exception {
        // C8 (photo, vCard), C9 (save the photo)
        install();
        try (SmsUsers.OtherPhone other = new SmsUsers.OtherPhone(SmsUsers.server(), "13900000032")) {
            other.goOnline();
            sms("13900000032", "send me a picture", 1, true, System.currentTimeMillis() - 60000);
            MmsSmsSendActivity compose = openThread(loggedIn("13900000031"), "send me a picture");

            tap(compose.findViewById(R.id.imgAttach));
            tap(dialogView(R.id.btn_attach_photo));
            tapText(compose.getString(R.string.text_take_photo));
            AppHost.allowRequestedPermissions(compose);
            android.content.Intent camera = started(compose, MediaStore.ACTION_IMAGE_CAPTURE).intent;
            Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = compose.getContentResolver().openOutputStream(output)) {
                out.write(jpeg(640, 480));
            }
            shadowOf(compose).receiveResult(camera, Activity.RESULT_OK, null);
            AppHost.idle();
            runStartedService(UploadMsgFileService.class);
            runStartedService(SendVmsgService.class);

            JSONObject picture = other.nextVMessage();
            assertEquals("5", picture.getString("contentType"));
            byte[] stored = other.download(picture.getString("msgContent"));
            assertNotNull(ImageIO.read(new ByteArrayInputStream(stored)));

            // C9: the sent picture is saved from its menu (once the list is still: a layout closes it)
            RecyclerView rows = compose.findViewById(R.id.recycler_msg);
            settle();
            AppHost.longTouch(rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.img_content));
            tapText(compose.getString(R.string.save));
            assertEquals(compose.getString(R.string.save_success), lastToast());

            // a contact's card
            tap(compose.findViewById(R.id.imgAttach));
            tap(dialogView(R.id.btn_attach_card));
            ContactsDto ann = new ContactsDto();
            ann.setContactName("Ann Lee");
            ann.setDisplayMobile("13600000005");
            android.content.Intent picker = started(compose, ContactsActivity.class.getName()).intent;
            shadowOf(compose).receiveResult(picker, Activity.RESULT_OK, new android.content.Intent().putExtra("key_contacts_result", ann));
            AppHost.idle();
            runStartedService(UploadMsgFileService.class);
            runStartedService(SendVmsgService.class);

            JSONObject card = other.nextVMessage();
            assertEquals("4", card.getString("contentType"));
            assertTrue(new String(other.download(card.getString("msgContent")), StandardCharsets.UTF_8).contains("FN:Ann Lee"));
            AppHost.idleUntil(() -> row(rows, "Ann Lee.vcf") != null, 5000);
            assertNotNull(row(rows, "Ann Lee.vcf"));
        }
    }

    @Test
    public void failedVMessageIsResentAsSms() throws Exception {
        // C11: "send as SMS" off, a V message to no V user fails; the warning offers the resend
        install();
        sms("13700000009", "ping", 1, true, System.currentTimeMillis() - 60000);
        cn.com.valvirio.mms.MainActivity main = loggedIn("13900000041");
        UserSession.setAsMmsSend((byte) 0);
        MmsSmsSendActivity compose = openThread(main, "ping");
        RecyclerView rows = compose.findViewById(R.id.recycler_msg);

        send(compose, "did it fail");
        runStartedService(SendVmsgService.class);
        AppHost.idleUntil(() -> column("status", "body = ?", "did it fail").contains("64"), 5000);
        assertEquals(Collections.singletonList("64"), column("status", "body = ?", "did it fail"));
        AppHost.idleUntil(() -> row(rows, "did it fail").findViewById(R.id.img_status).isClickable(), 5000);
        assertNull(lastSms());

        tap(row(rows, "did it fail").findViewById(R.id.img_status));
        tapText(compose.getString(R.string.text_to_sms));
        runStartedService(SendTextSmsService.class);
        AppHost.idleUntil(() -> lastSms() != null, 5000);
        assertEquals("13700000009", lastSms().getDestinationAddress());
        assertEquals("did it fail", lastSms().getText());
    }

    private static cn.com.valvirio.mms.MainActivity loggedIn(String mobile) throws Exception {
        cn.com.valvirio.mms.MainActivity main = openSmsTab();
        SmsUsers.login(mobile);
        return main;
    }
}
