package cn.com.valvirio.mms.amessage;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import standin.server.StandInServer;

import static cn.com.valvirio.mms.amessage.SmsPhone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * C17: Scan in the SMS tab's add menu; the camera is a device, so the QR code comes from a picture
 * in the album.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureCodeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SmsUsers.server();
    }

    @After
    public void settle() throws Exception {
        SmsPhone.settle();
    }

    @Test
    public void webAddressOpensTheBrowser() throws Exception {
        // C17
        install();
        Uri album = qrImage("https://example.org/hello");
        CaptureCodeActivity scanner = scanFromAlbum(openSmsTab(), album);

        assertEquals("https://example.org/hello", started(scanner, Intent.ACTION_VIEW).intent.getDataString());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void pcLoginCodeIsConfirmed() throws Exception {
        // C17: the PC login page's code opens the login confirmation, which binds it and confirms
        StandInServer server = SmsUsers.server();
        install();
        Uri album = qrImage("{\"deviceId\":\"pc-7\",\"loginCode\":\"" + server.pcLoginCode("pc-7") + "\"}");
        MainActivity main = openSmsTab();
        SmsUsers.login("13900000071");
        CaptureCodeActivity scanner = scanFromAlbum(main, album);
        ConfirmLoginActivity confirm = launchStarted(scanner, ConfirmLoginActivity.class);

        tap(confirm.findViewById(R.id.btn_login));
        cn.com.valvirio.mms.AppHost.idleUntil(confirm::isFinishing, 5000);
        assertTrue(confirm.isFinishing());
    }

    private static CaptureCodeActivity scanFromAlbum(MainActivity main, Uri album) throws Exception {
        tap(main.findViewById(R.id.btn_right));
        tapText(main.getString(R.string.identify_qrcode));
        CaptureCodeActivity scanner = launchStarted(main, CaptureCodeActivity.class);
        tap(scanner.findViewById(R.id.text_btn_album));
        Intent pick = started(scanner, Intent.ACTION_PICK).intent;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(album));
        cn.com.valvirio.mms.AppHost.idle();
        return scanner;
    }

    /**
     * A picture of the text's QR code, made with zxing's encoder, in the phone's album. One pixel a
     * module: drawn larger, about one code in a hundred (the PC login code is random) is one that
     * zxing's reader can't find.
     */
    private static Uri qrImage(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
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
        return resolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
