package cn.com.valvirio.mms.acommon;

import android.os.Environment;
import android.view.View;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.amessage.MmsSmsSendActivity;

import com.valvirio.vdk.module.login.activity.LoginActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * D2: the file picker, opened from a conversation's attach menu.
 */
@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Phone.server();
    }

    @After
    public void leaveTheApp() {
        Screens.closeAll();
    }

    @Test
    public void aFilePickedInAFolderGoesBackToTheConversation() throws Exception {
        // D2
        Phone.install();
        File report = file("Download/report.txt", "the quarterly report");
        MmsSmsSendActivity compose = Phone.compose("13800000002");

        FileListSelectActivity files = openFiles(compose);
        Screens.clickText("Download");
        Screens.clickText("report.txt");
        Screens.click(R.id.btn_right);

        assertEquals(report.getPath(), shadowOf(files).getResultIntent().getStringExtra(FileListSelectActivity.EXTRA_SELECT_PATH));
        Screens.back(compose, files);
        // The conversation sends the file; this phone has no user logged in, so it asks for one.
        assertEquals(compose.getString(R.string.send_file_failed_logout), Screens.lastToast());
        Screens.started(compose, LoginActivity.class);
    }

    @Test
    public void nothingPickedOrAFileOver20MiBIsNotReturned() throws Exception {
        // D2: send stays off until a file is picked, a file of 21 MiB is refused, back walks up
        // to the storage root and closes there.
        Phone.install();
        file("Movies/clip.txt", "a short clip");
        try (RandomAccessFile big = new RandomAccessFile(new File(Environment.getExternalStorageDirectory(), "Movies/film.mp4"), "rw")) {
            big.setLength(21L * 1024 * 1024);
        }
        MmsSmsSendActivity compose = Phone.compose("13800000002");
        FileListSelectActivity files = openFiles(compose);
        View send = files.findViewById(R.id.btn_right);

        Screens.clickText("Movies");
        assertFalse(send.isEnabled());
        Screens.clickText("film.mp4");
        assertTrue(send.isEnabled());
        Screens.click(R.id.btn_right);
        assertEquals(files.getString(R.string.file_is_too_large), Screens.lastToast());
        assertFalse(files.isFinishing());

        Screens.click(R.id.btn_left);
        assertFalse(send.isEnabled());
        assertTrue(AppHost.describe(files).contains("\"Movies\""));
        assertFalse(files.isFinishing());
        Screens.click(R.id.btn_left);
        assertTrue(files.isFinishing());
        assertEquals(null, shadowOf(files).getResultIntent());
    }

    private static FileListSelectActivity openFiles(MmsSmsSendActivity compose) throws Exception {
        Screens.click(R.id.imgAttach);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Screens.click(R.id.btn_attach_file);
        Screens.allowPermissions(compose);
        return Screens.open(compose, FileListSelectActivity.class);
    }

    private static File file(String path, String text) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }
}
