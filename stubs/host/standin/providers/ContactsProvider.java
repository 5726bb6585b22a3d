/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * lacks: raw contacts, their data rows and one aggregate contact per raw contact, in SQLite. Data
 * rows are read through a view that joins the raw contact's and the contact's columns as
 * ContactsContract names them (display_name, version, photo_uri, phonebook_label, ...). The
 * provider keeps what the platform derives: display names from the name parts, the raw contact's
 * version bumped on every change, has_phone_number, the photo and the phonebook label.
 */
package standin.providers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.icu.text.Transliterator;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ContactsProvider extends ContentProvider {

    public static final String AUTHORITY = ContactsContract.AUTHORITY;

    private static final int CONTACTS = 1;
    private static final int CONTACTS_ID = 2;
    private static final int CONTACTS_ID_PHOTO = 3;
    private static final int RAW_CONTACTS = 10;
    private static final int RAW_CONTACTS_ID = 11;
    private static final int DATA = 20;
    private static final int DATA_ID = 21;
    private static final int PHONES = 22;
    private static final int PHONES_ID = 23;
    private static final int EMAILS = 24;
    private static final int EMAILS_ID = 25;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(AUTHORITY, "contacts/#", CONTACTS_ID);
        MATCHER.addURI(AUTHORITY, "contacts/#/photo", CONTACTS_ID_PHOTO);
        MATCHER.addURI(AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(AUTHORITY, "raw_contacts/#", RAW_CONTACTS_ID);
        MATCHER.addURI(AUTHORITY, "data", DATA);
        MATCHER.addURI(AUTHORITY, "data/#", DATA_ID);
        MATCHER.addURI(AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(AUTHORITY, "data/phones/#", PHONES_ID);
        MATCHER.addURI(AUTHORITY, "data/emails", EMAILS);
        MATCHER.addURI(AUTHORITY, "data/emails/#", EMAILS_ID);
    }

    /** What observers of the provider watch; the root reaches those that watch all of it. */
    private static final Uri[] NOTIFIED = {
            ContactsContract.AUTHORITY_URI,
            ContactsContract.Contacts.CONTENT_URI,
            ContactsContract.RawContacts.CONTENT_URI,
            ContactsContract.Data.CONTENT_URI,
            Phone.CONTENT_URI,
            Email.CONTENT_URI,
    };

    private static final String PHOTO_URI_SQL = "CASE WHEN contacts.photo_id IS NULL THEN NULL ELSE"
            + " 'content://" + AUTHORITY + "/contacts/' || contacts._id || '/photo' END";

    private Database database;

    @Override
    public boolean onCreate() {
        database = new Database(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return ContactsContract.Contacts.CONTENT_TYPE;
            case CONTACTS_ID:
                return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
            case CONTACTS_ID_PHOTO:
                return "image/jpeg";
            case RAW_CONTACTS:
                return ContactsContract.RawContacts.CONTENT_TYPE;
            case RAW_CONTACTS_ID:
                return ContactsContract.RawContacts.CONTENT_ITEM_TYPE;
            case DATA:
                return ContactsContract.Data.CONTENT_TYPE;
            case PHONES:
                return Phone.CONTENT_TYPE;
            case PHONES_ID:
                return Phone.CONTENT_ITEM_TYPE;
            case EMAILS:
                return Email.CONTENT_TYPE;
            case EMAILS_ID:
                return Email.CONTENT_ITEM_TYPE;
            default:
                return null;
        }
    }

    // ==================================== Query ===========================================

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        int match = MATCHER.match(uri);
        qb.setTables(viewOf(match, uri));
        String where = whereOf(match);
        if (where != null) {
            qb.appendWhere(where);
        }
        Cursor cursor = qb.query(database.getReadableDatabase(), projection, selection,
                withUriArg(match, uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        return cursor;
    }

    // ==================================== Insert ==========================================

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values = initialValues == null ? new ContentValues() : new ContentValues(initialValues);
        SQLiteDatabase db = database.getWritableDatabase();
        Uri result;
        db.beginTransaction();
        try {
            switch (MATCHER.match(uri)) {
                case RAW_CONTACTS:
                    result = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI,
                            insertRawContact(db, values));
                    break;
                case DATA:
                    result = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI,
                            insertData(db, values));
                    break;
                default:
                    throw new IllegalArgumentException("Insert not supported on " + uri);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChanged();
        return result;
    }

    /**
     * Each raw contact gets a contact of its own, named by it.
     */
    private static long insertRawContact(SQLiteDatabase db, ContentValues values) {
        values.remove(ContactsContract.RawContacts.CONTACT_ID);
        long rawContactId = db.insertOrThrow("raw_contacts", ContactsContract.RawContacts.ACCOUNT_NAME, values);
        ContentValues contact = new ContentValues();
        contact.put("name_raw_contact_id", rawContactId);
        contact.put(ContactsContract.Contacts.LOOKUP_KEY, "0r" + rawContactId);
        contact.put(ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP, System.currentTimeMillis());
        long contactId = db.insertOrThrow("contacts", null, contact);
        ContentValues link = new ContentValues();
        link.put(ContactsContract.RawContacts.CONTACT_ID, contactId);
        db.update("raw_contacts", link, "_id = ?", new String[]{String.valueOf(rawContactId)});
        return rawContactId;
    }

    private static long insertData(SQLiteDatabase db, ContentValues values) {
        Long rawContactId = values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID);
        String mimetype = values.getAsString(ContactsContract.Data.MIMETYPE);
        if (rawContactId == null || TextUtils.isEmpty(mimetype)) {
            throw new IllegalArgumentException("A data row needs raw_contact_id and mimetype: " + values);
        }
        if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)
                && TextUtils.isEmpty(values.getAsString(StructuredName.DISPLAY_NAME))) {
            values.put(StructuredName.DISPLAY_NAME, joinName(values));
        }
        long dataId = db.insertOrThrow("data", null, values);
        refreshRawContact(db, rawContactId);
        return dataId;
    }

    // ==================================== Update ==========================================

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database.getWritableDatabase();
        int match = MATCHER.match(uri);
        int count;
        db.beginTransaction();
        try {
            List<long[]> rows = select(db, match, uri, selection, selectionArgs);
            String table = tableOf(match);
            for (long[] row : rows) {
                db.update(table, values, "_id = ?", new String[]{String.valueOf(row[0])});
                if ("data".equals(table)) {
                    fixName(db, row[0], values);
                }
            }
            for (long rawContactId : rawContactsOf(rows)) {
                refreshRawContact(db, rawContactId);
            }
            count = rows.size();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChanged();
        }
        return count;
    }

    /**
     * A name row whose parts changed without a new display name gets one made from its parts.
     */
    private static void fixName(SQLiteDatabase db, long dataId, ContentValues values) {
        if (values.containsKey(StructuredName.DISPLAY_NAME)) {
            return;
        }
        try (Cursor cursor = db.query("data", new String[]{StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME,
                        StructuredName.PREFIX, StructuredName.MIDDLE_NAME, StructuredName.SUFFIX},
                "_id = ? AND mimetype = ?", new String[]{String.valueOf(dataId), StructuredName.CONTENT_ITEM_TYPE},
                null, null, null)) {
            if (cursor.moveToFirst()) {
                ContentValues parts = new ContentValues();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    parts.put(cursor.getColumnName(i), cursor.getString(i));
                }
                ContentValues name = new ContentValues();
                name.put(StructuredName.DISPLAY_NAME, joinName(parts));
                db.update("data", name, "_id = ?", new String[]{String.valueOf(dataId)});
            }
        }
    }

    // ==================================== Delete ==========================================

    /**
     * Deleting a raw contact or a contact takes its data rows along.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = database.getWritableDatabase();
        int match = MATCHER.match(uri);
        int count;
        db.beginTransaction();
        try {
            List<long[]> rows = select(db, match, uri, selection, selectionArgs);
            String table = tableOf(match);
            if ("data".equals(table)) {
                for (long[] row : rows) {
                    db.delete("data", "_id = ?", new String[]{String.valueOf(row[0])});
                }
                for (long rawContactId : rawContactsOf(rows)) {
                    refreshRawContact(db, rawContactId);
                }
            } else {
                for (long rawContactId : rawContactsOf(rows)) {
                    String[] id = {String.valueOf(rawContactId)};
                    db.delete("data", "raw_contact_id = ?", id);
                    db.delete("contacts", "name_raw_contact_id = ?", id);
                    db.delete("raw_contacts", "_id = ?", id);
                }
            }
            count = rows.size();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChanged();
        }
        return count;
    }

    // ==================================== Photo ===========================================

    /**
     * The contact's photo, the bytes of its photo data row.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != CONTACTS_ID_PHOTO) {
            throw new FileNotFoundException("No file at " + uri);
        }
        String contactId = uri.getPathSegments().get(1);
        byte[] photo = null;
        try (Cursor cursor = database.getReadableDatabase().rawQuery("SELECT data.data15 FROM data"
                + " JOIN contacts ON contacts.photo_id = data._id WHERE contacts._id = ?", new String[]{contactId})) {
            if (cursor.moveToFirst()) {
                photo = cursor.getBlob(0);
            }
        }
        if (photo == null) {
            throw new FileNotFoundException("No photo for contact " + contactId);
        }
        File file = new File(getContext().getCacheDir(), "contact_photo_" + contactId);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(photo);
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    // ==================================== Derived columns =================================

    /**
     * Display name (from the name row, else company, else number, else e-mail), its phonebook
     * label, the version and the contact's phone flag and photo.
     */
    private static void refreshRawContact(SQLiteDatabase db, long rawContactId) {
        String id = String.valueOf(rawContactId);
        String name = firstData(db, id, StructuredName.CONTENT_ITEM_TYPE);
        if (TextUtils.isEmpty(name)) {
            name = firstData(db, id, Organization.CONTENT_ITEM_TYPE);
        }
        if (TextUtils.isEmpty(name)) {
            name = firstData(db, id, Phone.CONTENT_ITEM_TYPE);
        }
        if (TextUtils.isEmpty(name)) {
            name = firstData(db, id, Email.CONTENT_ITEM_TYPE);
        }
        ContentValues raw = new ContentValues();
        raw.put(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY, name);
        raw.put(ContactsContract.RawContacts.DISPLAY_NAME_ALTERNATIVE, name);
        raw.put(ContactsContract.RawContacts.SORT_KEY_PRIMARY, name);
        raw.put(ContactsContract.RawContacts.SORT_KEY_ALTERNATIVE, name);
        raw.put("phonebook_label", phonebookLabel(name));
        db.update("raw_contacts", raw, "_id = ?", new String[]{id});
        db.execSQL("UPDATE raw_contacts SET version = version + 1 WHERE _id = ?", new Object[]{rawContactId});

        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, firstData(db, id, Phone.CONTENT_ITEM_TYPE) != null ? 1 : 0);
        Long photoId = null;
        try (Cursor cursor = db.query("data", new String[]{"_id"}, "raw_contact_id = ? AND mimetype = ? AND data15 NOT NULL",
                new String[]{id, Photo.CONTENT_ITEM_TYPE}, null, null, "is_primary DESC, _id ASC", "1")) {
            if (cursor.moveToFirst()) {
                photoId = cursor.getLong(0);
            }
        }
        contact.put(ContactsContract.Contacts.PHOTO_ID, photoId);
        contact.put(ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP, System.currentTimeMillis());
        db.update("contacts", contact, "name_raw_contact_id = ?", new String[]{id});
    }

    private static String firstData(SQLiteDatabase db, String rawContactId, String mimetype) {
        try (Cursor cursor = db.query("data", new String[]{"data1"}, "raw_contact_id = ? AND mimetype = ?"
                + " AND IFNULL(LENGTH(data1), 0) > 0", new String[]{rawContactId, mimetype},
                null, null, "is_primary DESC, _id ASC", "1")) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Chinese names read family name first and run together; others read given name first with
     * spaces between the parts.
     */
    private static String joinName(ContentValues values) {
        String given = values.getAsString(StructuredName.GIVEN_NAME);
        String family = values.getAsString(StructuredName.FAMILY_NAME);
        String middle = values.getAsString(StructuredName.MIDDLE_NAME);
        String prefix = values.getAsString(StructuredName.PREFIX);
        String suffix = values.getAsString(StructuredName.SUFFIX);
        StringBuilder name = new StringBuilder();
        if (isHan(given) || isHan(family)) {
            for (String part : new String[]{prefix, family, middle, given, suffix}) {
                if (!TextUtils.isEmpty(part)) {
                    name.append(part);
                }
            }
        } else {
            for (String part : new String[]{prefix, given, middle, family, suffix}) {
                if (!TextUtils.isEmpty(part)) {
                    name.append(name.length() == 0 ? "" : " ").append(part);
                }
            }
        }
        return name.length() == 0 ? null : name.toString();
    }

    private static boolean isHan(String text) {
        return !TextUtils.isEmpty(text)
                && Character.UnicodeScript.of(text.codePointAt(0)) == Character.UnicodeScript.HAN;
    }

    /**
     * The index letter a contacts list files the name under: its first letter without accents, the
     * initial of the pinyin for a Chinese character, else "#".
     */
    static String phonebookLabel(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        String first = name.substring(0, name.offsetByCodePoints(0, 1));
        if (isHan(first)) {
            first = Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(first);
        }
        first = Normalizer.normalize(first, Normalizer.Form.NFD);
        char letter = first.isEmpty() ? '#' : Character.toUpperCase(first.charAt(0));
        return letter >= 'A' && letter <= 'Z' ? String.valueOf(letter) : "#";
    }

    // ==================================== Helpers =========================================

    private static String viewOf(int match, Uri uri) {
        switch (match) {
            case CONTACTS:
            case CONTACTS_ID:
                return "view_contacts";
            case RAW_CONTACTS:
            case RAW_CONTACTS_ID:
                return "raw_contacts";
            case DATA:
            case DATA_ID:
            case PHONES:
            case PHONES_ID:
            case EMAILS:
            case EMAILS_ID:
                return "view_data";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String tableOf(int match) {
        switch (match) {
            case CONTACTS:
            case CONTACTS_ID:
                return "contacts";
            case RAW_CONTACTS:
            case RAW_CONTACTS_ID:
                return "raw_contacts";
            default:
                return "data";
        }
    }

    /**
     * The rows the URI names; its id is the first argument.
     */
    private static String whereOf(int match) {
        switch (match) {
            case CONTACTS_ID:
            case RAW_CONTACTS_ID:
            case DATA_ID:
                return "_id = ?";
            case PHONES:
                return "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'";
            case PHONES_ID:
                return "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "' AND _id = ?";
            case EMAILS:
                return "mimetype = '" + Email.CONTENT_ITEM_TYPE + "'";
            case EMAILS_ID:
                return "mimetype = '" + Email.CONTENT_ITEM_TYPE + "' AND _id = ?";
            default:
                return null;
        }
    }

    private static String[] withUriArg(int match, Uri uri, String[] selectionArgs) {
        if (match != CONTACTS_ID && match != RAW_CONTACTS_ID && match != DATA_ID
                && match != PHONES_ID && match != EMAILS_ID) {
            return selectionArgs;
        }
        return Selections.prepend(uri.getLastPathSegment(), selectionArgs);
    }

    /**
     * The rows a write selects, read through the same view as a query: {_id, raw_contact_id}
     * (for contacts, {_id, name_raw_contact_id}).
     */
    private List<long[]> select(SQLiteDatabase db, int match, Uri uri, String selection, String[] selectionArgs) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(viewOf(match, uri));
        String where = whereOf(match);
        if (where != null) {
            qb.appendWhere(where);
        }
        String rawColumn;
        String table = tableOf(match);
        if ("contacts".equals(table)) {
            rawColumn = "name_raw_contact_id";
        } else if ("raw_contacts".equals(table)) {
            rawColumn = "_id";
        } else {
            rawColumn = "raw_contact_id";
        }
        List<long[]> rows = new ArrayList<>();
        try (Cursor cursor = qb.query(db, new String[]{"_id", rawColumn}, selection,
                withUriArg(match, uri, selectionArgs), null, null, null)) {
            while (cursor.moveToNext()) {
                rows.add(new long[]{cursor.getLong(0), cursor.getLong(1)});
            }
        }
        return rows;
    }

    private static Set<Long> rawContactsOf(List<long[]> rows) {
        Set<Long> ids = new LinkedHashSet<>();
        for (long[] row : rows) {
            ids.add(row[1]);
        }
        return ids;
    }

    private void notifyChanged() {
        ContentResolver resolver = getContext().getContentResolver();
        for (Uri uri : NOTIFIED) {
            resolver.notifyChange(uri, null);
        }
    }

    /**
     * The contacts database: contacts, raw_contacts and data tables, and the views that queries
     * read.
     */
    private static final class Database extends SQLiteOpenHelper {

        Database(Context context) {
            super(context, "contacts2.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, name_raw_contact_id INTEGER,"
                    + " photo_id INTEGER, photo_file_id INTEGER, custom_ringtone TEXT,"
                    + " send_to_voicemail INTEGER NOT NULL DEFAULT 0, times_contacted INTEGER NOT NULL DEFAULT 0,"
                    + " last_time_contacted INTEGER, starred INTEGER NOT NULL DEFAULT 0,"
                    + " pinned INTEGER NOT NULL DEFAULT 0, has_phone_number INTEGER NOT NULL DEFAULT 0,"
                    + " lookup TEXT, contact_last_updated_timestamp INTEGER)");
            db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                    + " account_name TEXT, account_type TEXT, data_set TEXT, sourceid TEXT,"
                    + " version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0,"
                    + " deleted INTEGER NOT NULL DEFAULT 0, aggregation_mode INTEGER NOT NULL DEFAULT 0,"
                    + " custom_ringtone TEXT, send_to_voicemail INTEGER NOT NULL DEFAULT 0,"
                    + " times_contacted INTEGER NOT NULL DEFAULT 0, last_time_contacted INTEGER,"
                    + " starred INTEGER NOT NULL DEFAULT 0, pinned INTEGER NOT NULL DEFAULT 0,"
                    + " display_name TEXT, display_name_alt TEXT, display_name_source INTEGER NOT NULL DEFAULT 0,"
                    + " phonetic_name TEXT, phonetic_name_style TEXT, sort_key TEXT, sort_key_alt TEXT,"
                    + " phonebook_label TEXT, sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)");
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                    + " mimetype TEXT NOT NULL, is_read_only INTEGER NOT NULL DEFAULT 0,"
                    + " is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER NOT NULL DEFAULT 0,"
                    + " data_version INTEGER NOT NULL DEFAULT 0, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT,"
                    + " data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT,"
                    + " data12 TEXT, data13 TEXT, data14 TEXT, data15 BLOB, data_sync1 TEXT, data_sync2 TEXT,"
                    + " data_sync3 TEXT, data_sync4 TEXT)");
            String contactColumns = "contacts.photo_id AS photo_id, " + PHOTO_URI_SQL + " AS photo_uri, "
                    + PHOTO_URI_SQL + " AS photo_thumb_uri, contacts.photo_file_id AS photo_file_id,"
                    + " contacts.lookup AS lookup, contacts.starred AS starred, contacts.pinned AS pinned,"
                    + " contacts.times_contacted AS times_contacted, contacts.last_time_contacted AS last_time_contacted,"
                    + " contacts.custom_ringtone AS custom_ringtone, contacts.send_to_voicemail AS send_to_voicemail,"
                    + " contacts.has_phone_number AS has_phone_number,"
                    + " contacts.contact_last_updated_timestamp AS contact_last_updated_timestamp,"
                    + " 1 AS in_visible_group, 0 AS in_default_directory,"
                    + " raw_contacts.display_name AS display_name, raw_contacts.display_name_alt AS display_name_alt,"
                    + " raw_contacts.display_name_source AS display_name_source,"
                    + " raw_contacts.phonetic_name AS phonetic_name, raw_contacts.sort_key AS sort_key,"
                    + " raw_contacts.sort_key_alt AS sort_key_alt, raw_contacts.phonebook_label AS phonebook_label,"
                    + " raw_contacts.phonebook_label AS phonebook_label_alt";
            db.execSQL("CREATE VIEW view_data AS SELECT data._id AS _id, data.raw_contact_id AS raw_contact_id,"
                    + " raw_contacts.contact_id AS contact_id, data.mimetype AS mimetype,"
                    + " data.is_read_only AS is_read_only, data.is_primary AS is_primary,"
                    + " data.is_super_primary AS is_super_primary, data.data_version AS data_version,"
                    + " data.data1 AS data1, data.data2 AS data2, data.data3 AS data3, data.data4 AS data4,"
                    + " data.data5 AS data5, data.data6 AS data6, data.data7 AS data7, data.data8 AS data8,"
                    + " data.data9 AS data9, data.data10 AS data10, data.data11 AS data11, data.data12 AS data12,"
                    + " data.data13 AS data13, data.data14 AS data14, data.data15 AS data15,"
                    + " data.data_sync1 AS data_sync1, data.data_sync2 AS data_sync2, data.data_sync3 AS data_sync3,"
                    + " data.data_sync4 AS data_sync4, raw_contacts.version AS version,"
                    + " raw_contacts.account_name AS account_name, raw_contacts.account_type AS account_type,"
                    + " raw_contacts.data_set AS data_set, raw_contacts.sourceid AS sourceid,"
                    + " raw_contacts.dirty AS dirty, raw_contacts.deleted AS deleted, "
                    + contactColumns
                    + " FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id"
                    + " JOIN contacts ON raw_contacts.contact_id = contacts._id");
            db.execSQL("CREATE VIEW view_contacts AS SELECT contacts._id AS _id,"
                    + " contacts.name_raw_contact_id AS name_raw_contact_id, " + contactColumns
                    + " FROM contacts JOIN raw_contacts ON contacts.name_raw_contact_id = raw_contacts._id");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
