package cn.com.valvirio.mms.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.core.ContactsBaseVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Locale;

import org.xutils.common.util.IOUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * File helpers for media and cards: existence, copies, image compression, gallery export and
 * vCard export.
 */
public class MediaFileUtils {

    private static final int MAX_IMAGE_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /**
     * True when the path names an existing file with content.
     */
    public static boolean isFileNonEmpty(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * The app's cache directory, external when mounted, ending with a separator.
     */
    public static String getCacheDirPath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath() + File.separator;
    }

    public static boolean copyFile(File source, File target) {
        InputStream is = null;
        try {
            is = new FileInputStream(source);
            return saveStreamToFile(is, target.getPath());
        } catch (IOException e) {
            LogUtil.e("Copy file error. " + source, e);
            return false;
        } finally {
            IOUtil.closeQuietly(is);
        }
    }

    /**
     * Writes the stream to the path, creating its directory; the stream is not closed.
     */
    public static boolean saveStreamToFile(InputStream is, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        OutputStream os = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
        } finally {
            IOUtil.closeQuietly(os);
        }
        return true;
    }

    /**
     * Scales the image down to at most 1280 px a side and writes it as JPEG into the cache
     * directory under fileName. The source path comes back when it cannot be read or written.
     */
    public static String compressImageFile(String srcPath, String fileName, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (side > MAX_IMAGE_SIDE * options.inSampleSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return srcPath;
        }
        String dstPath = getCacheDirPath(context) + fileName;
        return writeJpeg(bitmap, dstPath) ? dstPath : srcPath;
    }

    /**
     * Draws the drawable into a JPEG at imagePath; the path, or null when it could not be written.
     */
    public static String saveDrawableAsJpg(Context context, Drawable drawable, String imagePath) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = Math.max(1, drawable.getIntrinsicWidth());
            int height = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return writeJpeg(bitmap, imagePath) ? imagePath : null;
    }

    private static boolean writeJpeg(Bitmap bitmap, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os);
        } catch (IOException e) {
            LogUtil.e("Write image error. " + path, e);
            return false;
        } finally {
            IOUtil.closeQuietly(os);
        }
    }

    /**
     * Copies the image into the public Pictures folder (named fileName, else the source's name)
     * and adds it to the media store.
     */
    public static boolean saveImageToGallery(String path, String fileName) {
        if (!isFileNonEmpty(path)) {
            ToastUtils.show(R.string.save_fail);
            return false;
        }
        File source = new File(path);
        String name = fileName == null || fileName.length() == 0 ? source.getName() : fileName;
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File target = new File(dir, StringUtils.normalizeFileName(name));
        if (!copyFile(source, target)) {
            ToastUtils.show(R.string.save_fail);
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, target.getPath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, target.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        x.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        ToastUtils.show(R.string.save_success);
        return true;
    }

    /**
     * Writes the contact as a vCard 3.0 file into the vCard folder, named after it plus "_" and
     * the time, e.g. "Ann_1700000000000.vcf" (the card rows show the name up to the last "_");
     * null when the file cannot be written (for instance a name too long for a file name).
     */
    public static File exportContactToVcf(ContactsBaseVO contact) {
        String name = contact.getContactName();
        String mobile = contact.getDisplayMobile();
        String displayName = name == null || name.length() == 0 ? mobile : name;
        File file = new File(AppConstants.StoragePaths.downloadVcfDir,
                StringUtils.normalizeFileName(displayName) + "_" + System.currentTimeMillis() + ".vcf");
        Writer writer = null;
        try {
            createDirectory(AppConstants.StoragePaths.downloadVcfDir);
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write("BEGIN:VCARD\r\nVERSION:3.0\r\n");
            writer.write("FN:" + escapeVcard(displayName) + "\r\n");
            writer.write("N:" + escapeVcard(displayName) + ";;;;\r\n");
            writer.write("TEL;TYPE=CELL:" + mobile + "\r\n");
            writer.write("END:VCARD\r\n");
            writer.flush();
            return file;
        } catch (IOException e) {
            LogUtil.e("Export vcf error. " + file, e);
            return null;
        } finally {
            IOUtil.closeQuietly(writer);
        }
    }

    private static String escapeVcard(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,")
                .replace("\r\n", "\\n").replace("\n", "\\n").replace("\r", "\\n");
    }

    /**
     * A byte count for display: "512 B", "1.5 KB", "2.0 MB", "1.1 GB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.1f %s", value, units[unit]);
    }
}
