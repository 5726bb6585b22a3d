package cn.com.valvirio.mms.amessage;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.chat.holder2.MmsInHolder;
import cn.com.valvirio.mms.entity.MmsEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * C14: a received MMS with a picture shows as an MMS row with its type; a tap opens the picture's
 * detail screen with the picture saved from the MMS part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MmsViewTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void mmsPictureOpensInItsDetailScreen() throws Exception {
        // C14
        SmsPhone.install();
        long now = System.currentTimeMillis();
        byte[] picture = SmsPhone.jpeg(320, 240);
        mms("13800138001", now - 120000, "image/jpeg", picture);
        SmsPhone.sms("13800138001", "did you get my picture", 1, true, now - 60000);
        MainActivity main = SmsPhone.openSmsTab();
        MmsSmsSendActivity compose = SmsPhone.openThread(main, "did you get my picture");
        RecyclerView rows = compose.findViewById(R.id.recycler_msg);
        String image = compose.getString(R.string.mms_img);
        AppHost.idleUntil(() -> SmsPhone.row(rows, image) != null, 5000);

        View mmsRow = SmsPhone.row(rows, image);
        assertTrue(AppHost.describeScreen(), rows.getChildViewHolder(mmsRow) instanceof MmsInHolder);
        SmsPhone.tap(mmsRow.findViewById(R.id.layout_content));
        MmsImageDetailActivity detail = SmsPhone.launchStarted(compose, MmsImageDetailActivity.class);

        MmsEntity shown = (MmsEntity) detail.getIntent().getSerializableExtra("mms_entity");
        assertEquals(picture.length, new java.io.File(shown.getFilePath()).length());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_content).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.text_subject).getVisibility());
    }

    /**
     * A received MMS with one part, as the phone's MMS service stores it.
     */
    private static void mms(String from, long date, String contentType, byte[] data) throws IOException {
        ContentValues pdu = new ContentValues();
        pdu.put("address", from);
        pdu.put(Telephony.Mms.MESSAGE_TYPE, 132);
        pdu.put(Telephony.Mms.MESSAGE_BOX, Telephony.Mms.MESSAGE_BOX_INBOX);
        pdu.put(Telephony.Mms.DATE, date / 1000);
        pdu.put(Telephony.Mms.READ, 1);
        long id = ContentUris.parseId(SmsPhone.resolver().insert(Telephony.Mms.CONTENT_URI, pdu));
        ContentValues part = new ContentValues();
        part.put(Telephony.Mms.Part.SEQ, 0);
        part.put(Telephony.Mms.Part.CONTENT_TYPE, contentType);
        part.put(Telephony.Mms.Part.NAME, "picture.jpg");
        Uri partUri = SmsPhone.resolver().insert(Uri.parse("content://mms/" + id + "/part"), part);
        try (OutputStream out = SmsPhone.resolver().openOutputStream(partUri)) {
            out.write(data);
        }
    }
}
