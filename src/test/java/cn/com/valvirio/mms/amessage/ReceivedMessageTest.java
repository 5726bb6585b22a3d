package cn.com.valvirio.mms.amessage;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.chat.holder2.AudioInHolder;
import cn.com.valvirio.mms.chat.holder2.MmsInHolder;
import cn.com.valvirio.mms.entity.MmsEntity;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.service.DownloadMsgFileService;
import cn.com.valvirio.mms.service.PushMsgReceiptService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static cn.com.valvirio.mms.amessage.SmsPhone.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Received file, voice and MMS messages in the conversation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ReceivedMessageTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SmsUsers.server();
    }

    @After
    public void settle() throws Exception {
        SmsPhone.settle();
    }

    @Test
    public void receivedFileIsDownloadedAndOpened() throws Exception {
        // C12
        install();
        MainActivity main = openSmsTab();
        SmsUsers.login("13900000051");
        SmsUsers.OtherPhone other = new SmsUsers.OtherPhone(SmsUsers.server(), "13900000052");
        byte[] notes = "meeting at nine\n".getBytes(StandardCharsets.UTF_8);
        other.sendVMessage("13900000051", 3, 3, other.upload("notes.txt", notes), "notes.txt", notes.length, 0);
        AppHost.idleUntil(() -> threadOf("13900000052") > 0, 10000);

        MmsSmsSendActivity compose = openThread(main, "13900000052", "notes.txt");
        RecyclerView rows = compose.findViewById(R.id.recycler_msg);
        tap(row(rows, "notes.txt").findViewById(R.id.img_btn_download));
        tap(dialogView(R.id.btn_sure));
        runStartedService(DownloadMsgFileService.class);
        AppHost.idleUntil(() -> !row(rows, "notes.txt").findViewById(R.id.img_btn_download).isShown(), 10000);

        tap(row(rows, "notes.txt").findViewById(R.id.text_content));
        Intent open = started(compose, Intent.ACTION_VIEW).intent;
        assertEquals("text/plain", open.getType());
        assertArrayEquals(notes, Files.readAllBytes(new File(open.getData().getPath()).toPath()));
    }

    @Test
    public void playingAVoiceMessagePlaysTheNextUnreadOne() throws Exception {
        // C13
        install();
        MainActivity main = openSmsTab();
        SmsUsers.login("13900000061");
        SmsUsers.OtherPhone other = new SmsUsers.OtherPhone(SmsUsers.server(), "13900000062");
        for (String name : new String[]{"first.amr", "second.amr"}) {
            byte[] voice = ("#!AMR\n" + name).getBytes(StandardCharsets.UTF_8);
            other.sendVMessage("13900000061", 3, 2, other.upload(name, voice), name, voice.length, 1);
        }
        AppHost.idleUntil(() -> column("_id", "address = ?", "13900000062").size() == 2, 10000);
        RecyclerView threads = main.findViewById(R.id.recycler_msg);
        AppHost.idleUntil(() -> row(threads, "13900000062") != null, 5000);
        assertEquals("[Voice]", text(row(threads, "13900000062"), R.id.text_content));

        MmsSmsSendActivity compose = openThread(main, "13900000062", "1\"");
        RecyclerView rows = compose.findViewById(R.id.recycler_msg);
        runStartedService(DownloadMsgFileService.class);
        runStartedService(DownloadMsgFileService.class);
        AppHost.idleUntil(() -> voices(rows).size() == 2 && unread(voices(rows).get(1)), 10000);
        assertTrue(unread(voices(rows).get(0)));

        tap(voices(rows).get(0).findViewById(R.id.layout_content));
        for (int i = 0; i < 30 && unread(voices(rows).get(1)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertFalse(unread(voices(rows).get(0)));
        assertFalse(unread(voices(rows).get(1)));

        // C9: once the voices have played, the voice row's menu stays when the finger lifts, and
        // Earpiece is chosen from it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        AppHost.longTouch(voices(rows).get(0).findViewById(R.id.layout_content));
        tapText(compose.getString(R.string.headphone));
        assertTrue(UserSession.isEarphoneModule());
    }

    @Test
    public void aBurnAfterReadingTextShowsOnTapAndItsSenderGetsTheReceipt() throws Exception {
        // C13: burn after reading
        install();
        MainActivity main = openSmsTab();
        SmsUsers.login("13900000071");
        try (SmsUsers.OtherPhone other = new SmsUsers.OtherPhone(SmsUsers.server(), "13900000072")) {
            other.goOnline();
            String msgId = other.sendVMessage("13900000071", 4, 1, "the door code is 2468", null, 0, 0);
            AppHost.idleUntil(() -> threadOf("13900000072") > 0, 10000);
            runStartedService(PushMsgReceiptService.class);
            // received is not read: the sender hears nothing before the tap
            assertThrows(SocketTimeoutException.class, () -> other.nextPush(44, 40024, 1000));

            String tapToRead = main.getString(R.string.onclick_read_msg);
            MmsSmsSendActivity compose = openThread(main, "13900000072", tapToRead);
            RecyclerView rows = compose.findViewById(R.id.recycler_msg);
            tap(row(rows, tapToRead).findViewById(R.id.text_content));
            AppHost.idleUntil(() -> row(rows, "the door code is 2468") != null, 5000);
            assertTrue(row(rows, "the door code is 2468").findViewById(R.id.text_read_downtime).isShown());
            assertEquals(msgId, other.nextPush(44, 40024).getString("msgId"));
        }
    }

    private static List<View> voices(RecyclerView rows) {
        List<View> voices = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildViewHolder(rows.getChildAt(i)) instanceof AudioInHolder) {
                voices.add(rows.getChildAt(i));
            }
        }
        return voices;
    }

    private static boolean unread(View voice) {
        return voice.findViewById(R.id.view_un_read).getVisibility() == View.VISIBLE;
    }

    @Test
    public void mmsPictureOpensInItsDetailScreen() throws Exception {
        // C14
        install();
        long now = System.currentTimeMillis();
        byte[] picture = jpeg(320, 240);
        mms("13800138001", now - 120000, picture);
        sms("13800138001", "did you get my picture", 1, true, now - 60000);
        MmsSmsSendActivity compose = openThread(openSmsTab(), "did you get my picture");
        RecyclerView rows = compose.findViewById(R.id.recycler_msg);
        String image = compose.getString(R.string.mms_img);
        AppHost.idleUntil(() -> row(rows, image) != null, 5000);

        assertTrue(AppHost.describeScreen(), rows.getChildViewHolder(row(rows, image)) instanceof MmsInHolder);
        tap(row(rows, image).findViewById(R.id.layout_content));
        MmsImageDetailActivity detail = launchStarted(compose, MmsImageDetailActivity.class);

        MmsEntity shown = (MmsEntity) detail.getIntent().getSerializableExtra("mms_entity");
        assertEquals(picture.length, new File(shown.getFilePath()).length());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_content).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.text_subject).getVisibility());
    }

    /** A received MMS with one picture part, as the phone's MMS service stores it. */
    private static void mms(String from, long date, byte[] jpeg) throws Exception {
        ContentValues pdu = new ContentValues();
        pdu.put("address", from);
        pdu.put(Telephony.Mms.MESSAGE_TYPE, 132);
        pdu.put(Telephony.Mms.MESSAGE_BOX, Telephony.Mms.MESSAGE_BOX_INBOX);
        pdu.put(Telephony.Mms.DATE, date / 1000);
        pdu.put(Telephony.Mms.READ, 1);
        long id = ContentUris.parseId(resolver().insert(Telephony.Mms.CONTENT_URI, pdu));
        ContentValues part = new ContentValues();
        part.put(Telephony.Mms.Part.SEQ, 0);
        part.put(Telephony.Mms.Part.CONTENT_TYPE, "image/jpeg");
        part.put(Telephony.Mms.Part.NAME, "picture.jpg");
        Uri partUri = resolver().insert(Uri.parse("content://mms/" + id + "/part"), part);
        try (OutputStream out = resolver().openOutputStream(partUri)) {
            out.write(jpeg);
        }
    }
}
