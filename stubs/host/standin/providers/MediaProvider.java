/*
 * Stand-in for the phone's media provider (authority media), which Robolectric lacks: one SQLite
 * files table behind MediaStore's external images, audio, video and files collections. A row
 * names a file on disk (_data); inserting one fills in what the media scanner would (display
 * name, title, MIME type, bucket of its folder, size and dates). Queries are built as the
 * platform builds them, "SELECT <projection> FROM files WHERE (<media type>) AND (<selection>)
 * ORDER BY <sort>", so a selection that closes the parenthesis and adds a GROUP BY runs as written.
 */
package standin.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.Locale;

public class MediaProvider extends ContentProvider {

    public static final String AUTHORITY = MediaStore.AUTHORITY;

    private static final int IMAGES = 1;
    private static final int IMAGES_ID = 2;
    private static final int AUDIO = 3;
    private static final int AUDIO_ID = 4;
    private static final int VIDEO = 5;
    private static final int VIDEO_ID = 6;
    private static final int FILES = 7;
    private static final int FILES_ID = 8;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "*/images/media", IMAGES);
        MATCHER.addURI(AUTHORITY, "*/images/media/#", IMAGES_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/media", AUDIO);
        MATCHER.addURI(AUTHORITY, "*/audio/media/#", AUDIO_ID);
        MATCHER.addURI(AUTHORITY, "*/video/media", VIDEO);
        MATCHER.addURI(AUTHORITY, "*/video/media/#", VIDEO_ID);
        MATCHER.addURI(AUTHORITY, "*/file", FILES);
        MATCHER.addURI(AUTHORITY, "*/file/#", FILES_ID);
    }

    private Database database;

    @Override
    public boolean onCreate() {
        database = new Database(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        if (isItem(MATCHER.match(uri))) {
            try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("files");
        String where = whereOf(uri);
        if (where != null) {
            qb.appendWhere(where);
        }
        Cursor cursor = qb.query(database.getReadableDatabase(), projection, selection,
                withUriArg(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * The row's file must be named by _data; the columns the scanner reads from the file are filled
     * in where the values leave them out.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        int match = MATCHER.match(uri);
        if (match != IMAGES && match != AUDIO && match != VIDEO && match != FILES) {
            throw new IllegalArgumentException("Insert not supported on " + uri);
        }
        ContentValues values = new ContentValues(initialValues);
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("A media row needs _data: " + values);
        }
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (!values.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        }
        if (!values.containsKey(MediaStore.MediaColumns.TITLE)) {
            values.put(MediaStore.MediaColumns.TITLE, dot > 0 ? name.substring(0, dot) : name);
        }
        if (!values.containsKey(MediaStore.MediaColumns.MIME_TYPE)) {
            String extension = dot > 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            values.put(MediaStore.MediaColumns.MIME_TYPE,
                    mimeType != null ? mimeType : URLConnection.guessContentTypeFromName(name));
        }
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType(match, values.getAsString(MediaStore.MediaColumns.MIME_TYPE)));
        File parent = file.getParentFile();
        if (parent != null && !values.containsKey(MediaStore.MediaColumns.BUCKET_ID)) {
            values.put(MediaStore.MediaColumns.BUCKET_ID, parent.getPath().toLowerCase(Locale.ROOT).hashCode());
            values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, parent.getName());
        }
        long now = System.currentTimeMillis();
        if (!values.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            values.put(MediaStore.MediaColumns.DATE_ADDED, now / 1000L);
        }
        if (!values.containsKey(MediaStore.MediaColumns.DATE_MODIFIED)) {
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, (file.exists() ? file.lastModified() : now) / 1000L);
        }
        if (!values.containsKey(MediaStore.MediaColumns.SIZE)) {
            values.put(MediaStore.MediaColumns.SIZE, file.length());
        }
        values.put(MediaStore.MediaColumns.VOLUME_NAME, uri.getPathSegments().get(0));
        long id = database.getWritableDatabase().insertOrThrow("files", null, values);
        Uri item = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = database.getWritableDatabase().update("files", values, Selections.concat(whereOf(uri), selection),
                withUriArg(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Deleting a row deletes its file, as the platform's media provider does.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database.getWritableDatabase();
        String where = Selections.concat(whereOf(uri), selection);
        String[] args = withUriArg(uri, selectionArgs);
        try (Cursor cursor = db.query("files", new String[]{MediaStore.MediaColumns.DATA}, where, args,
                null, null, null)) {
            while (cursor.moveToNext()) {
                if (!cursor.isNull(0)) {
                    new File(cursor.getString(0)).delete();
                }
            }
        }
        int count = db.delete("files", where, args);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * The bytes of an item, from the file its _data names.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!isItem(MATCHER.match(uri))) {
            throw new FileNotFoundException("No file at " + uri);
        }
        return openFileHelper(uri, mode);
    }

    private static int mediaType(int match, String mimeType) {
        if (match == IMAGES || mimeType != null && mimeType.startsWith("image/")) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        }
        if (match == AUDIO || mimeType != null && mimeType.startsWith("audio/")) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
        }
        if (match == VIDEO || mimeType != null && mimeType.startsWith("video/")) {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        }
        return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
    }

    private static String whereOf(Uri uri) {
        int match = MATCHER.match(uri);
        String type;
        switch (match) {
            case IMAGES:
            case IMAGES_ID:
                type = "media_type = " + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
                break;
            case AUDIO:
            case AUDIO_ID:
                type = "media_type = " + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
                break;
            case VIDEO:
            case VIDEO_ID:
                type = "media_type = " + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                break;
            case FILES:
            case FILES_ID:
                type = null;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (isItem(match)) {
            return Selections.concat(type, "_id = ?");
        }
        return type;
    }

    private static boolean isItem(int match) {
        return match == IMAGES_ID || match == AUDIO_ID || match == VIDEO_ID || match == FILES_ID;
    }

    /**
     * An item's id is the first argument.
     */
    private static String[] withUriArg(Uri uri, String[] selectionArgs) {
        if (!isItem(MATCHER.match(uri))) {
            return selectionArgs;
        }
        return Selections.prepend(uri.getLastPathSegment(), selectionArgs);
    }

    /**
     * The media database: one row per file.
     */
    private static final class Database extends SQLiteOpenHelper {

        Database(Context context) {
            super(context, "external.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                    + " _size INTEGER, _display_name TEXT, title TEXT, mime_type TEXT, media_type INTEGER,"
                    + " bucket_id INTEGER, bucket_display_name TEXT, relative_path TEXT, volume_name TEXT,"
                    + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, width INTEGER,"
                    + " height INTEGER, orientation INTEGER, duration INTEGER, artist TEXT, album TEXT,"
                    + " description TEXT, is_pending INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
