/*
 * Routes scanned QR text to the matching screen and converts between strings and QR bitmaps with
 * ZXing. encodeQrCode renders text through toBitmap, and decodeQrCodeFromFile downsamples an image
 * file before handing it to decodeQrCode. buildContactUri and the contact branch of
 * handleScanResult are the two ends of the contact code format: one prepends CONTACT_URI_PREFIX to
 * the encrypted address, and the other strips it and decrypts. All methods are static and keep no
 * state.
 */
package cn.com.valvirio.mms.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.amessage.ConfirmLoginActivity;
import cn.com.valvirio.mms.amessage.ContactDetailActivity;
import cn.com.valvirio.mms.amessage.QRResultActivity;
import cn.com.valvirio.mms.utils.AesCipher;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.LogUtil;

/**
 * 二维码辅助类
 */
public class QrCodeHelper {
    /**
     * Both building and parsing rely on this prefix's length to join and split off the encrypted
     * part.
     */
    private static final String CONTACT_URI_PREFIX = "valvirio://contact/";

    /**
     * The checks run in a fixed order, so a web URL opens in a browser even if it contains
     * deviceId and loginCode, and a contact code is never treated as a login payload. Null or
     * empty text only shows the no-code toast.
     */
    public static void handleScanResult(Activity activity, String result) {
        if (TextUtils.isEmpty(result)) {
            ToastUtils.show(R.string.no_qr_code_found);
            return;
        }
        LogUtil.i("扫描结果 :" + result);
        if (result.startsWith("http://") || result.startsWith("https://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result));
            intent.addFlags(262144);
            activity.startActivity(intent);
        } else if (result.startsWith(CONTACT_URI_PREFIX)) {
            //解析成联系人地址
            String userAddr = result.substring(CONTACT_URI_PREFIX.length());
            // Everything after the prefix is upper-cased before decryption. A null result shows a
            // parse error and opens nothing.
            String phoneNum = AesCipher.decryptAesCbc(userAddr.toUpperCase());
            if (phoneNum == null) {
                ToastUtils.show(R.string.parse_contact_error);
                return;
            }
            LogUtil.i("=====" + phoneNum);
            final Intent intent = new Intent(activity, ContactDetailActivity.class);
            intent.putExtra("phoneNum", phoneNum);
            activity.startActivity(intent);
        } else if (result.contains("deviceId") && result.contains("loginCode")) {
            Intent intent = new Intent(activity, ConfirmLoginActivity.class);
            intent.putExtra(Intent.EXTRA_TEXT, result);
            activity.startActivity(intent);
        } else {
            //其他格式结果
            Intent intent = new Intent(activity, QRResultActivity.class);
            intent.putExtra(Intent.EXTRA_TEXT, result);
            intent.addFlags(262144);
            activity.startActivity(intent);
        }
    }

    /**
     * 将字符串srcCode编码成二维码，成功时返回Bitmap对象，否则返回null
     *
     * @param srcCode
     * @return
     */
    public static Bitmap encodeQrCode(String srcCode) {
        if (TextUtils.isEmpty(srcCode)) {
            return null;
        }
        try {
            QRCodeWriter writer = new QRCodeWriter();

            // The side length is half the screen width, e.g. 540 pixels on a 1080-pixel-wide
            // screen, and it is used for both dimensions so the code is square.
            final int width = (int) (DensityUtil.getScreenWidth() * 0.5);

            return toBitmap(writer.encode(srcCode, BarcodeFormat.QR_CODE, width, width));
        } catch (WriterException e) {
            // Encoding failures, such as text too long for a QR code, are logged and reported as
            // null.
            LogUtil.e("", e);
            return null;
        }
    }

    private static Bitmap toBitmap(BitMatrix matrix) {
        final int w = matrix.getWidth();
        final int h = matrix.getHeight();
        int[] rawData = new int[w * h];
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int color = Color.WHITE;
                if (matrix.get(i, j))
                    color = Color.BLACK;
                // i is the column and j the row, so each pixel lands at row-major offset i + j*w;
                // for w = 4, column 1 of row 2 goes to index 9.
                rawData[i + (j * w)] = color;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 尝试从二维码图片bitmap中解码出字符串信息，成功时返回字符串，否则返回null
     *
     * @param bitmap
     * @return
     */
    public static String decodeQrCode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Copies the whole bitmap as ARGB ints with a stride equal to the width, which is the
        // layout RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap bb = new BinaryBitmap(new HybridBinarizer(source));

        QRCodeReader reader = new QRCodeReader();
        Result result = null;
        Hashtable<DecodeHintType, String> hashTable = new Hashtable<DecodeHintType, String>();
        hashTable.put(DecodeHintType.CHARACTER_SET, "utf-8"); //保证解析结果中文不乱码
        try {
            // A missing code, a failed checksum and a malformed code are all caught and leave
            // result null, so callers only ever see null.
            result = reader.decode(bb, hashTable);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            e.printStackTrace();
        }
        return result != null ? result.getText() : null;
    }

    /**
     * 尝试从二维码图片文件中解码出字符串信息，成功时返回字符串，否则返回null
     *
     * @param path
     * @return
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public static String decodeQrCodeFromFile(String path) {
        Log.d("QRCODE", "path=" + path);
        if (TextUtils.isEmpty(path) || !MediaFileUtils.isFileNonEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        final float defaultSize = 400f;
        // The scale is the height divided by 400, truncated. A 1600-pixel-high image gives 4,
        // while a 300-pixel-high one gives 0, which is raised to 1 so the image decodes at full
        // size.
        int scale = (int) (options.outHeight / defaultSize);
        options.inSampleSize = scale <= 0 ? 1 : scale;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        return decodeQrCode(bitmap);
    }

    /**
     * 将用户地址加密后生成联系人uri。
     *
     * @param userAddr 用户地址
     * @return 联系人二维码地址uri，加密失败时返回null
     */
    public static String buildContactUri(String userAddr) {
        // Returns null when encryption fails; otherwise the prefix is followed by the encrypted
        // text, which handleScanResult strips again.
        String encrypt = AesCipher.encryptAesCbc(userAddr);
        if (encrypt == null) {
            return null;
        }
        StringBuilder uri = new StringBuilder(CONTACT_URI_PREFIX.length() + encrypt.length());
        uri.append(CONTACT_URI_PREFIX).append(encrypt);
        return uri.toString();
    }
}
