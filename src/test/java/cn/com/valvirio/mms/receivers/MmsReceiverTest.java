package cn.com.valvirio.mms.receivers;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.EventLog;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.amessage.MmsAudioDetailActivity;
import cn.com.valvirio.mms.amessage.MmsImageDetailActivity;
import cn.com.valvirio.mms.amessage.MmsSmsSendActivity;
import cn.com.valvirio.mms.entity.MmsEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import standin.providers.CarrierMmsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MmsReceiverTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void mmsFromTheCarrierIsDownloadedNotifiedAndShown() throws Exception {
        // C18, C14
        ActivityController<MainActivity> main = PhoneSteps.smsTab();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        main.pause().stop();
        EventLog events = EventLog.listen();
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        byte[] voice = "#!AMR\nvoice".getBytes(StandardCharsets.US_ASCII);

        // A notification of a message the carrier does not hold stays as it is.
        CarrierMmsc.push(AppHost.app(), "13800138003", CarrierMmsc.LOCATION + "none", 2048);
        CarrierMmsc.send(AppHost.app(), "13800138001", "13900000001", "holiday",
                CarrierMmsc.part("image/jpeg", "beach.jpg", picture.toByteArray()));
        CarrierMmsc.send(AppHost.app(), "13800138002", "13900000001", null,
                CarrierMmsc.part("text/plain", "text.txt", "see you at seven".getBytes(StandardCharsets.UTF_8)),
                CarrierMmsc.part("audio/amr", "voice.amr", voice));
        AppHost.idleUntil(() -> notifications().size() == 2, 10000);
        assertEquals("[ct_l=" + CarrierMmsc.LOCATION + "none]",
                PhoneSteps.rows(Telephony.Mms.Inbox.CONTENT_URI, "m_type = 130", "ct_l").toString());
        assertEquals(2, PhoneSteps.rows(Telephony.Mms.Inbox.CONTENT_URI, "m_type = 132", "_id").size());
        assertTrue(events.saw(600026));

        main.start().resume();
        AppHost.idleUntil(() -> AppHost.describeScreen().contains("MMS: holiday"), 5000);
        assertTrue(AppHost.describeScreen(), AppHost.describeScreen().contains("\"MMS: holiday\""));

        MmsImageDetailActivity image = openMms(notification("13800138001", "MMS: holiday"), "[Picture]");
        MmsEntity shown = (MmsEntity) image.getIntent().getSerializableExtra("mms_entity");
        assertEquals(picture.size(), new File(shown.getFilePath()).length());
        assertEquals(View.VISIBLE, image.findViewById(R.id.img_content).getVisibility());

        MmsAudioDetailActivity audio = openMms(notification("13800138002", "MMS"), "[Audio]");
        shown = (MmsEntity) audio.getIntent().getSerializableExtra("mms_audio_entity");
        assertEquals("see you at seven", shown.getContent());
        assertEquals(voice.length, new File(shown.getFilePath()).length());
        assertFalse(audio.isFinishing());
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static Notification notification(String title, String text) {
        for (Notification notification : notifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))
                    && text.equals(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())) {
                return notification;
            }
        }
        throw new AssertionError("No notification " + title + ": " + text);
    }

    /**
     * Taps the notification, then in the conversation it opens the MMS row showing the label:
     * the detail screen the app starts.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T openMms(Notification notification, String label) throws Exception {
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        MmsSmsSendActivity compose = Robolectric.buildActivity(MmsSmsSendActivity.class, open).setup().get();
        RecyclerView rows = compose.findViewById(R.id.recycler_msg);
        View[] row = new View[1];
        AppHost.idleUntil(() -> (row[0] = rowShowing(rows, label)) != null, 5000);
        // the app's click binding drops a tap within 300 ms of the last one
        Thread.sleep(310);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(310));
        AppHost.touch(row[0].findViewById(R.id.layout_content));
        AppHost.idle();
        Intent detail = shadowOf(compose).getNextStartedActivity();
        return (T) Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                detail.getComponent().getClassName()), detail).setup().get();
    }

    private static View rowShowing(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppHost.findText(rows.getChildAt(i), text) != null) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }
}
