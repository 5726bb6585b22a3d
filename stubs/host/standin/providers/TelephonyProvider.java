/*
 * Stand-in for the phone's telephony providers, which Robolectric lacks: content://sms,
 * content://mms and content://mms-sms over one SQLite database (MmsSmsDatabase). Queries are built
 * as the platform builds them, "SELECT <projection> FROM <table> WHERE (<selection>) ORDER BY
 * <sort>", with projection and selection taken verbatim, so a whole query in the projection ending
 * in "--" runs as the app wrote it. Inserts assign thread ids from canonical addresses, and every
 * write brings the thread rows in step with their messages.
 */
package standin.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.Telephony;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TelephonyProvider extends ContentProvider {

    /** The authorities this provider answers, as ProviderInfo.authority takes them. */
    public static final String AUTHORITIES = "sms;mms;mms-sms";

    private static final Uri SMS_URI = Uri.parse("content://sms");
    private static final Uri MMS_URI = Uri.parse("content://mms");
    private static final Uri MMS_SMS_URI = Uri.parse("content://mms-sms/");

    private static final int SMS_ALL = 1;
    private static final int SMS_BOX = 2;
    private static final int SMS_ID = 3;
    private static final int SMS_BOX_ID = 4;
    private static final int SMS_CONVERSATIONS = 5;
    private static final int SMS_CONVERSATION_ID = 6;
    private static final int MMS_ALL = 10;
    private static final int MMS_BOX = 11;
    private static final int MMS_ID = 12;
    private static final int MMS_BOX_ID = 13;
    private static final int MMS_MSG_PART = 14;
    private static final int MMS_MSG_ADDR = 15;
    private static final int MMS_PART_ALL = 16;
    private static final int MMS_PART_ID = 17;
    private static final int CONVERSATIONS = 20;
    private static final int CONVERSATION_ID = 21;
    private static final int CANONICAL_ADDRESSES = 22;
    private static final int CANONICAL_ADDRESS_ID = 23;
    private static final int THREAD_ID = 24;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /** SMS box paths; the index is the message type they hold. */
    private static final List<String> SMS_BOXES = Arrays.asList(
            "", "inbox", "sent", "draft", "outbox", "failed", "queued");
    /** MMS box paths; the index is the msg_box they hold. */
    private static final List<String> MMS_BOXES = Arrays.asList(
            "", "inbox", "sent", "drafts", "outbox");

    static {
        MATCHER.addURI("sms", null, SMS_ALL);
        MATCHER.addURI("sms", "#", SMS_ID);
        MATCHER.addURI("sms", "conversations", SMS_CONVERSATIONS);
        MATCHER.addURI("sms", "conversations/#", SMS_CONVERSATION_ID);
        for (String box : SMS_BOXES.subList(1, SMS_BOXES.size())) {
            MATCHER.addURI("sms", box, SMS_BOX);
            MATCHER.addURI("sms", box + "/#", SMS_BOX_ID);
        }
        MATCHER.addURI("mms", null, MMS_ALL);
        MATCHER.addURI("mms", "#", MMS_ID);
        MATCHER.addURI("mms", "#/part", MMS_MSG_PART);
        MATCHER.addURI("mms", "#/addr", MMS_MSG_ADDR);
        MATCHER.addURI("mms", "part", MMS_PART_ALL);
        MATCHER.addURI("mms", "part/#", MMS_PART_ID);
        for (String box : MMS_BOXES.subList(1, MMS_BOXES.size())) {
            MATCHER.addURI("mms", box, MMS_BOX);
            MATCHER.addURI("mms", box + "/#", MMS_BOX_ID);
        }
        MATCHER.addURI("mms-sms", "conversations", CONVERSATIONS);
        MATCHER.addURI("mms-sms", "conversations/#", CONVERSATION_ID);
        MATCHER.addURI("mms-sms", "canonical-addresses", CANONICAL_ADDRESSES);
        MATCHER.addURI("mms-sms", "canonical-address/#", CANONICAL_ADDRESS_ID);
        MATCHER.addURI("mms-sms", "threadID", THREAD_ID);
    }

    private MmsSmsDatabase database;

    @Override
    public boolean onCreate() {
        database = new MmsSmsDatabase(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case SMS_ALL:
            case SMS_BOX:
            case SMS_CONVERSATION_ID:
                return "vnd.android.cursor.dir/sms";
            case SMS_ID:
            case SMS_BOX_ID:
                return "vnd.android.cursor.item/sms";
            case MMS_ALL:
            case MMS_BOX:
                return "vnd.android.cursor.dir/mms";
            case MMS_ID:
            case MMS_BOX_ID:
                return "vnd.android.cursor.item/mms";
            case MMS_PART_ID:
                try (Cursor cursor = query(uri, new String[]{"ct"}, null, null, null)) {
                    return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
                }
            default:
                return null;
        }
    }

    // ==================================== Query ===========================================

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteDatabase db = database.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Uri notificationUri = MMS_SMS_URI;
        // Messages and threads come newest first unless the caller sorts them.
        String defaultSort = "date DESC";
        int match = MATCHER.match(uri);
        switch (match) {
            case SMS_ALL:
            case SMS_BOX:
            case SMS_ID:
            case SMS_BOX_ID:
            case SMS_CONVERSATION_ID:
                qb.setTables(MmsSmsDatabase.TABLE_SMS);
                notificationUri = SMS_URI;
                break;
            case SMS_CONVERSATIONS:
                // One row per thread: the latest message's body as snippet and the thread's count.
                qb.setTables("(SELECT sms.thread_id AS thread_id, groups.msg_count AS msg_count,"
                        + " sms.body AS snippet, sms.date AS date FROM sms, (SELECT thread_id AS group_thread_id,"
                        + " MAX(date) AS group_date, COUNT(*) AS msg_count FROM sms GROUP BY thread_id) AS groups"
                        + " WHERE sms.thread_id = groups.group_thread_id AND sms.date = groups.group_date)");
                notificationUri = SMS_URI;
                break;
            case MMS_ALL:
            case MMS_BOX:
            case MMS_ID:
            case MMS_BOX_ID:
                qb.setTables(MmsSmsDatabase.TABLE_PDU);
                notificationUri = MMS_URI;
                break;
            case MMS_MSG_PART:
            case MMS_PART_ALL:
            case MMS_PART_ID:
                qb.setTables(MmsSmsDatabase.TABLE_PART);
                notificationUri = MMS_URI;
                defaultSort = null;
                break;
            case MMS_MSG_ADDR:
                qb.setTables(MmsSmsDatabase.TABLE_ADDR);
                notificationUri = MMS_URI;
                defaultSort = null;
                break;
            case CONVERSATIONS:
                // Both the simple=true form the code asks for and the plain form read the thread rows.
                qb.setTables(MmsSmsDatabase.TABLE_THREADS);
                break;
            case CANONICAL_ADDRESSES:
            case CANONICAL_ADDRESS_ID:
                qb.setTables(MmsSmsDatabase.TABLE_CANONICAL_ADDRESSES);
                defaultSort = null;
                break;
            case THREAD_ID:
                return threadIdCursor(uri.getQueryParameters("recipient"));
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String where = uriWhere(match, uri);
        if (where != null) {
            qb.appendWhere(where);
        }
        if (sortOrder == null) {
            sortOrder = defaultSort;
        }
        Cursor cursor = qb.query(db, projection, selection, withUriArg(match, uri, selectionArgs),
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), notificationUri);
        return cursor;
    }

    /**
     * Telephony.Threads.getOrCreateThreadId reads the one column of the one row.
     */
    private Cursor threadIdCursor(List<String> recipients) {
        if (recipients == null || recipients.isEmpty()) {
            return null;
        }
        SQLiteDatabase db = database.getWritableDatabase();
        long threadId;
        db.beginTransaction();
        try {
            threadId = MmsSmsDatabase.getOrCreateThreadId(db, recipients);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return db.rawQuery("SELECT ? AS _id", new String[]{String.valueOf(threadId)});
    }

    // ==================================== Insert ==========================================

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values = initialValues == null ? new ContentValues() : new ContentValues(initialValues);
        SQLiteDatabase db = database.getWritableDatabase();
        int match = MATCHER.match(uri);
        Uri result;
        db.beginTransaction();
        try {
            switch (match) {
                case SMS_ALL:
                case SMS_BOX:
                    result = insertSms(db, match, uri, values);
                    break;
                case MMS_ALL:
                case MMS_BOX:
                    result = insertMms(db, match, uri, values);
                    break;
                case MMS_MSG_PART:
                    result = insertPart(db, idAt(uri, 0), values);
                    break;
                case MMS_MSG_ADDR:
                    long msgId = idAt(uri, 0);
                    values.put("msg_id", msgId);
                    long addrId = db.insert(MmsSmsDatabase.TABLE_ADDR, null, values);
                    result = Uri.parse("content://mms/" + msgId + "/addr/" + addrId);
                    break;
                default:
                    throw new IllegalArgumentException("Insert not supported on " + uri);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        return result;
    }

    /**
     * The type comes from the box of the URI, else from the values, else inbox. A message with an
     * address and no thread joins the thread of that address; a draft replaces the thread's
     * earlier draft; only inbox messages may stay unread.
     */
    private Uri insertSms(SQLiteDatabase db, int match, Uri uri, ContentValues values) {
        int type;
        if (match == SMS_BOX) {
            type = SMS_BOXES.indexOf(uri.getPathSegments().get(0));
        } else {
            Integer given = values.getAsInteger(Telephony.Sms.TYPE);
            type = given == null ? Telephony.Sms.MESSAGE_TYPE_INBOX : given;
        }
        values.put(Telephony.Sms.TYPE, type);
        if (!values.containsKey(Telephony.Sms.DATE)) {
            values.put(Telephony.Sms.DATE, System.currentTimeMillis());
        }
        Long threadId = values.getAsLong(Telephony.Sms.THREAD_ID);
        String address = values.getAsString(Telephony.Sms.ADDRESS);
        if ((threadId == null || threadId == 0) && !TextUtils.isEmpty(address)) {
            threadId = MmsSmsDatabase.getOrCreateThreadId(db, Collections.singletonList(address));
            values.put(Telephony.Sms.THREAD_ID, threadId);
        }
        if (type == Telephony.Sms.MESSAGE_TYPE_DRAFT && threadId != null) {
            db.delete(MmsSmsDatabase.TABLE_SMS, "thread_id = ? AND type = ?",
                    new String[]{String.valueOf(threadId), String.valueOf(Telephony.Sms.MESSAGE_TYPE_DRAFT)});
        }
        if (type != Telephony.Sms.MESSAGE_TYPE_INBOX) {
            values.put(Telephony.Sms.READ, 1);
        }
        long rowId = db.insertOrThrow(MmsSmsDatabase.TABLE_SMS, null, values);
        if (threadId != null) {
            MmsSmsDatabase.updateThread(db, threadId);
        }
        return ContentUris.withAppendedId(SMS_URI, rowId);
    }

    /**
     * The box comes from the URI, else from the values, else inbox. Dates are in seconds. An
     * "address" value with no thread id picks the thread of that address and is not stored.
     */
    private Uri insertMms(SQLiteDatabase db, int match, Uri uri, ContentValues values) {
        int box;
        if (match == MMS_BOX) {
            box = MMS_BOXES.indexOf(uri.getPathSegments().get(0));
        } else {
            Integer given = values.getAsInteger(Telephony.Mms.MESSAGE_BOX);
            box = given == null ? Telephony.Mms.MESSAGE_BOX_INBOX : given;
        }
        values.put(Telephony.Mms.MESSAGE_BOX, box);
        if (!values.containsKey(Telephony.Mms.DATE)) {
            values.put(Telephony.Mms.DATE, System.currentTimeMillis() / 1000L);
        }
        if (box != Telephony.Mms.MESSAGE_BOX_INBOX) {
            values.put(Telephony.Mms.READ, 1);
        }
        String address = values.getAsString("address");
        values.remove("address");
        Long threadId = values.getAsLong(Telephony.Mms.THREAD_ID);
        if ((threadId == null || threadId == 0) && !TextUtils.isEmpty(address)) {
            threadId = MmsSmsDatabase.getOrCreateThreadId(db, Collections.singletonList(address));
            values.put(Telephony.Mms.THREAD_ID, threadId);
        }
        long rowId = db.insertOrThrow(MmsSmsDatabase.TABLE_PDU, null, values);
        if (threadId != null) {
            MmsSmsDatabase.updateThread(db, threadId);
        }
        return ContentUris.withAppendedId(MMS_URI, rowId);
    }

    /**
     * Parts other than text and SMIL keep their bytes in a file of their own, written through
     * openOutputStream on the part's URI; text parts keep them in the text column.
     */
    private Uri insertPart(SQLiteDatabase db, long msgId, ContentValues values) {
        values.put(Telephony.Mms.Part.MSG_ID, msgId);
        String contentType = values.getAsString(Telephony.Mms.Part.CONTENT_TYPE);
        if (!"text/plain".equals(contentType) && !"application/smil".equals(contentType)) {
            File dir = getContext().getDir("parts", 0);
            File file = new File(dir, "PART_" + System.currentTimeMillis() + "_" + System.nanoTime());
            try {
                if (!file.createNewFile()) {
                    throw new IllegalStateException("Part file exists: " + file);
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot create part file " + file, e);
            }
            values.put(Telephony.Mms.Part._DATA, file.getPath());
        }
        long rowId = db.insertOrThrow(MmsSmsDatabase.TABLE_PART, null, values);
        MmsSmsDatabase.updateThreads(db, MmsSmsDatabase.threadIdsOf(db, MmsSmsDatabase.TABLE_PDU,
                "_id = ?", new String[]{String.valueOf(msgId)}));
        return Uri.parse("content://mms/part/" + rowId);
    }

    // ==================================== Update ==========================================

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database.getWritableDatabase();
        int match = MATCHER.match(uri);
        String table;
        switch (match) {
            case SMS_ALL:
            case SMS_BOX:
            case SMS_ID:
            case SMS_BOX_ID:
            case SMS_CONVERSATION_ID:
                table = MmsSmsDatabase.TABLE_SMS;
                break;
            case MMS_ALL:
            case MMS_BOX:
            case MMS_ID:
            case MMS_BOX_ID:
                table = MmsSmsDatabase.TABLE_PDU;
                break;
            case MMS_MSG_PART:
            case MMS_PART_ID:
                table = MmsSmsDatabase.TABLE_PART;
                break;
            default:
                throw new IllegalArgumentException("Update not supported on " + uri);
        }
        String where = Selections.concat(uriWhere(match, uri), selection);
        selectionArgs = withUriArg(match, uri, selectionArgs);
        int count;
        db.beginTransaction();
        try {
            Set<Long> threads = threadsOf(db, table, where, selectionArgs);
            count = db.update(table, values, where, selectionArgs);
            threads.addAll(threadsOf(db, table, where, selectionArgs));
            if (values.containsKey(Telephony.Sms.THREAD_ID)) {
                threads.add(values.getAsLong(Telephony.Sms.THREAD_ID));
            }
            if (MmsSmsDatabase.TABLE_PART.equals(table) && values.containsKey(Telephony.Mms.Part.MSG_ID)) {
                threads.addAll(MmsSmsDatabase.threadIdsOf(db, MmsSmsDatabase.TABLE_PDU, "_id = ?",
                        new String[]{values.getAsString(Telephony.Mms.Part.MSG_ID)}));
            }
            MmsSmsDatabase.updateThreads(db, threads);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    // ==================================== Delete ==========================================

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database.getWritableDatabase();
        int match = MATCHER.match(uri);
        int count = 0;
        db.beginTransaction();
        try {
            String where = Selections.concat(uriWhere(match, uri), selection);
            String[] args = withUriArg(match, uri, selectionArgs);
            switch (match) {
                case SMS_ALL:
                case SMS_BOX:
                case SMS_ID:
                case SMS_BOX_ID:
                case SMS_CONVERSATION_ID:
                    count = deleteSms(db, where, args);
                    break;
                case MMS_ALL:
                case MMS_BOX:
                case MMS_ID:
                case MMS_BOX_ID:
                    count = deleteMms(db, where, args);
                    break;
                case MMS_MSG_PART:
                case MMS_PART_ID:
                    count = deleteParts(db, where, args);
                    break;
                case CONVERSATION_ID:
                    count = deleteSms(db, where, args) + deleteMms(db, where, args);
                    break;
                case CONVERSATIONS:
                    count = deleteSms(db, selection, selectionArgs) + deleteMms(db, selection, selectionArgs);
                    break;
                default:
                    throw new IllegalArgumentException("Delete not supported on " + uri);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private static int deleteSms(SQLiteDatabase db, String where, String[] whereArgs) {
        Set<Long> threads = MmsSmsDatabase.threadIdsOf(db, MmsSmsDatabase.TABLE_SMS, where, whereArgs);
        int count = db.delete(MmsSmsDatabase.TABLE_SMS, where, whereArgs);
        if (count > 0) {
            MmsSmsDatabase.updateThreads(db, threads);
        }
        return count;
    }

    /**
     * A message goes with its parts (and their files), addresses and pending entries.
     */
    private static int deleteMms(SQLiteDatabase db, String where, String[] whereArgs) {
        Set<Long> threads = MmsSmsDatabase.threadIdsOf(db, MmsSmsDatabase.TABLE_PDU, where, whereArgs);
        List<String> ids = new ArrayList<>();
        try (Cursor cursor = db.query(MmsSmsDatabase.TABLE_PDU, new String[]{"_id"}, where, whereArgs,
                null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        if (ids.isEmpty()) {
            return 0;
        }
        String[] args = ids.toArray(new String[0]);
        String in = " IN (" + MmsSmsDatabase.placeholders(args.length) + ")";
        deleteParts(db, "mid" + in, args);
        db.delete(MmsSmsDatabase.TABLE_ADDR, "msg_id" + in, args);
        db.delete(MmsSmsDatabase.TABLE_PENDING_MSGS, "msg_id" + in, args);
        int count = db.delete(MmsSmsDatabase.TABLE_PDU, "_id" + in, args);
        MmsSmsDatabase.updateThreads(db, threads);
        return count;
    }

    private static int deleteParts(SQLiteDatabase db, String where, String[] whereArgs) {
        Set<Long> messages = new HashSet<>();
        try (Cursor cursor = db.query(MmsSmsDatabase.TABLE_PART, new String[]{"_data", "mid"}, where,
                whereArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                if (!cursor.isNull(0)) {
                    new File(cursor.getString(0)).delete();
                }
                messages.add(cursor.getLong(1));
            }
        }
        int count = db.delete(MmsSmsDatabase.TABLE_PART, where, whereArgs);
        for (Long mid : messages) {
            MmsSmsDatabase.updateThreads(db, MmsSmsDatabase.threadIdsOf(db, MmsSmsDatabase.TABLE_PDU,
                    "_id = ?", new String[]{String.valueOf(mid)}));
        }
        return count;
    }

    // ==================================== Files ===========================================

    /**
     * A part's bytes, read or written through the file named in its _data column.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != MMS_PART_ID) {
            throw new FileNotFoundException("No file at " + uri);
        }
        return openFileHelper(uri, mode);
    }

    // ==================================== Helpers =========================================

    /**
     * The threads of the rows selected; a part belongs to the thread of its message.
     */
    private static Set<Long> threadsOf(SQLiteDatabase db, String table, String where, String[] whereArgs) {
        if (MmsSmsDatabase.TABLE_SMS.equals(table) || MmsSmsDatabase.TABLE_PDU.equals(table)) {
            return MmsSmsDatabase.threadIdsOf(db, table, where, whereArgs);
        }
        Set<Long> threads = new HashSet<>();
        try (Cursor cursor = db.query(true, table, new String[]{"mid"}, where, whereArgs, null, null, null, null)) {
            while (cursor.moveToNext()) {
                threads.addAll(MmsSmsDatabase.threadIdsOf(db, MmsSmsDatabase.TABLE_PDU, "_id = ?",
                        new String[]{cursor.getString(0)}));
            }
        }
        return threads;
    }

    /**
     * The rows the URI names; its id (or thread type) is the first argument.
     */
    private static String uriWhere(int match, Uri uri) {
        String box = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        switch (match) {
            case SMS_BOX:
                return "type = " + SMS_BOXES.indexOf(box);
            case SMS_BOX_ID:
                return "type = " + SMS_BOXES.indexOf(box) + " AND _id = ?";
            case MMS_BOX:
                return "msg_box = " + MMS_BOXES.indexOf(box);
            case MMS_BOX_ID:
                return "msg_box = " + MMS_BOXES.indexOf(box) + " AND _id = ?";
            case SMS_ID:
            case MMS_ID:
            case MMS_PART_ID:
            case CANONICAL_ADDRESS_ID:
                return "_id = ?";
            case SMS_CONVERSATION_ID:
            case CONVERSATION_ID:
                return "thread_id = ?";
            case MMS_MSG_PART:
                return "mid = ?";
            case MMS_MSG_ADDR:
                return "msg_id = ?";
            case CONVERSATIONS:
                return TextUtils.isEmpty(uri.getQueryParameter("thread_type")) ? null : "type = ?";
            default:
                return null;
        }
    }

    private static String[] withUriArg(int match, Uri uri, String[] selectionArgs) {
        String arg;
        switch (match) {
            case SMS_ID:
            case MMS_ID:
            case MMS_MSG_PART:
            case MMS_MSG_ADDR:
                arg = uri.getPathSegments().get(0);
                break;
            case SMS_BOX_ID:
            case MMS_BOX_ID:
            case MMS_PART_ID:
            case CANONICAL_ADDRESS_ID:
            case SMS_CONVERSATION_ID:
            case CONVERSATION_ID:
                arg = uri.getPathSegments().get(1);
                break;
            case CONVERSATIONS:
                arg = uri.getQueryParameter("thread_type");
                if (TextUtils.isEmpty(arg)) {
                    return selectionArgs;
                }
                break;
            default:
                return selectionArgs;
        }
        return Selections.prepend(arg, selectionArgs);
    }

    private static long idAt(Uri uri, int segment) {
        return Long.parseLong(uri.getPathSegments().get(segment));
    }

    /**
     * The changed URI, its provider's root and the MMS-SMS root that the conversation lists watch.
     */
    private void notifyChange(Uri uri) {
        android.content.ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(uri, null);
        if ("sms".equals(uri.getAuthority())) {
            resolver.notifyChange(SMS_URI, null);
        } else if ("mms".equals(uri.getAuthority())) {
            resolver.notifyChange(MMS_URI, null);
        }
        resolver.notifyChange(MMS_SMS_URI, null);
    }
}
