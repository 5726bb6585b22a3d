package cn.com.valvirio.mms.amessage;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * C17: Scan in the SMS tab's add menu opens the scanner; a QR code picked from the album with a
 * web address opens the browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void qrCodeFromTheAlbumOpensItsWebAddress() throws Exception {
        // C17
        SmsPhone.install();
        Uri album = qrImage("https://example.org/hello");
        MainActivity main = SmsPhone.openSmsTab();

        SmsPhone.tap(main.findViewById(R.id.btn_right_img));
        SmsPhone.tapText(main.getString(R.string.identify_qrcode));
        CaptureCodeActivity scanner = SmsPhone.launchStarted(main, CaptureCodeActivity.class);
        SmsPhone.tap(scanner.findViewById(R.id.text_btn_album));
        ShadowActivity.IntentForResult pick = SmsPhone.startedForResult(scanner, Intent.ACTION_PICK);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(album));
        AppHost.idle();

        Intent browser = SmsPhone.startedForResult(scanner, Intent.ACTION_VIEW).intent;
        assertEquals("https://example.org/hello", browser.getDataString());
        assertTrue(scanner.isFinishing());
    }

    /**
     * A picture of the QR code of the text in the phone's album.
     */
    static Uri qrImage(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File file = new File(dir, "qr.png");
        ImageIO.write(image, "png", file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        return SmsPhone.resolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
