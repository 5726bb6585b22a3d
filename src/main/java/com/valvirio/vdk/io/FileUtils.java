package com.valvirio.vdk.io;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.valvirio.vdk.base.application.ViewModelApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * File helpers of the SDK: its base directory, copying, FileProvider uris and paths of uris.
 */
public class FileUtils {
    /**
     * Returned by {@link #getStorageRoot} when the preferences directory is not known yet.
     */
    private static final String UNKNOWN_ROOT = "unknow";

    /**
     * The app's external files directory (internal files directory when there is no external
     * storage), ending with a separator.
     */
    public static String getBaseDirPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getRootPath(Application application) {
        return getBaseDirPath(application);
    }

    public static void makeDirs(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Copies the content behind the uri into the file, replacing it.
     */
    public static void copy(Application application, Uri uri, File target) throws IOException {
        makeDirs(target.getParentFile());
        try (InputStream in = application.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * A content uri of the file through the app's FileProvider, authority
     * "{package name}.fileprovider".
     */
    public static Uri getUriForFile(ViewModelApplication application, File file) {
        return FileProvider.getUriForFile(application, application.getPackageName() + ".fileprovider", file);
    }

    /**
     * The file path of a file uri, or of a content uri the media store knows; null otherwise.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            }
        }
        return null;
    }

    /**
     * The directory the application's SharedPreferences files live in, read from the base
     * context; "unknow" while no preferences have been opened.
     */
    public static String getStorageRoot(ViewModelApplication application) throws NoSuchFieldException, IllegalAccessException {
        Context base = application.getBaseContext();
        Field field = base.getClass().getDeclaredField("mPreferencesDir");
        field.setAccessible(true);
        File dir = (File) field.get(base);
        return dir == null ? UNKNOWN_ROOT : dir.getAbsolutePath();
    }

    /**
     * @return the file, or null when nothing exists at the path
     */
    public static File getFileByPath(String path) {
        File file = new File(path);
        return file.exists() ? file : null;
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }
}
