/*
 * Groups external-storage images into albums, one row per bucket, and reads each row by fixed
 * column position. SELECTION, PROJECTION, SORT_ORDER and MIME_TYPES are the pieces of that grouped
 * query. The getters read positions 0 to 5 in PROJECTION's order, so a change to PROJECTION needs
 * a matching change to them.
 */
package cn.com.valvirio.mms.cursor;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import cn.com.valvirio.mms.core.CursorWrapper;

import org.xutils.x;

public class AlbumCursor extends CursorWrapper {

    /**
     * Has five placeholders, one for each MIME_TYPES entry. The early ')' closes the provider's
     * parenthesised WHERE clause, so the GROUP BY on bucket id makes each row one bucket.
     */
    public static final String SELECTION = MediaStore.Images.ImageColumns.MIME_TYPE + " in(?,?,?,?,?)) group by (" + MediaStore.Images.ImageColumns.BUCKET_ID;
    public static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA, "count(" + MediaStore.Images.ImageColumns.BUCKET_ID + ") as cnt"
    };
    public static final String SORT_ORDER = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";
    public static final Uri CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final String[] MIME_TYPES = {"image/jpeg", "image/png", "image/gif", "image/jpg", "image/*"};

    public AlbumCursor(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Cursor query(String selection, String... args) {
        // Uses the application's content resolver and lists newest images first by DATE_ADDED.
        return x.app().getContentResolver().query(CONTENT_URI, null, selection, args, SORT_ORDER);
    }

    public int getId() {
        return getInt(0);
    }

    public long getBucketId() {
        return getLong(1);
    }

    public String getBucketName() {
        return getString(2);
    }

    public String getDisplayName() {
        return getString(3);
    }

    public String getData() {
        return getString(4);
    }

    public int getImageCount() {
        return getInt(5);
    }

    public String getCountString() {
        return String.valueOf(getImageCount());
    }
}
