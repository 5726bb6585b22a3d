/*
 * Stand-in for the phone's telephony database (mmssms.db), which Android's SMS, MMS and MMS-SMS
 * providers share and Robolectric lacks: the tables and views of the platform's database, the
 * canonical addresses behind thread ids and the thread rows that follow their messages.
 */
package standin.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

final class MmsSmsDatabase extends SQLiteOpenHelper {

    static final String TABLE_SMS = "sms";
    static final String TABLE_PDU = "pdu";
    static final String TABLE_PART = "part";
    static final String TABLE_ADDR = "addr";
    static final String TABLE_THREADS = "threads";
    static final String TABLE_CANONICAL_ADDRESSES = "canonical_addresses";
    static final String TABLE_PENDING_MSGS = "pending_msgs";

    /** The message types a thread counts: send request, notification and retrieve conf. */
    private static final String MMS_COUNTED = "(m_type = 128 OR m_type = 130 OR m_type = 132)";

    MmsSmsDatabase(Context context) {
        super(context, "mmssms.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT,"
                + " person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER,"
                + " read INTEGER DEFAULT 0, status INTEGER DEFAULT -1, type INTEGER,"
                + " reply_path_present INTEGER, subject TEXT, body TEXT, service_center TEXT,"
                + " locked INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1, error_code INTEGER DEFAULT 0,"
                + " creator TEXT, seen INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
                + " date INTEGER, date_sent INTEGER DEFAULT 0, msg_box INTEGER, read INTEGER DEFAULT 0,"
                + " m_id TEXT, sub TEXT, sub_cs INTEGER, ct_t TEXT, ct_l TEXT, exp INTEGER, m_cls TEXT,"
                + " m_type INTEGER, v INTEGER, m_size INTEGER, pri INTEGER, rr INTEGER, rpt_a INTEGER,"
                + " resp_st INTEGER, st INTEGER, tr_id TEXT, retr_st INTEGER, retr_txt TEXT,"
                + " retr_txt_cs INTEGER, read_status INTEGER, ct_cls INTEGER, resp_txt TEXT, d_tm INTEGER,"
                + " d_rpt INTEGER, locked INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1,"
                + " seen INTEGER DEFAULT 0, creator TEXT, text_only INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER,"
                + " seq INTEGER DEFAULT 0, ct TEXT, name TEXT, chset INTEGER, cd TEXT, fn TEXT, cid TEXT,"
                + " cl TEXT, ctt_s INTEGER, ctt_t TEXT, _data TEXT, text TEXT)");
        db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, contact_id INTEGER,"
                + " address TEXT, type INTEGER, charset INTEGER)");
        db.execSQL("CREATE TABLE pending_msgs (_id INTEGER PRIMARY KEY, proto_type INTEGER,"
                + " msg_id INTEGER, msg_type INTEGER, err_type INTEGER, err_code INTEGER,"
                + " retry_index INTEGER NOT NULL DEFAULT 0, due_time INTEGER,"
                + " pdu_sub_id INTEGER DEFAULT -1, last_try INTEGER)");
        db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)");
        db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER DEFAULT 0,"
                + " message_count INTEGER DEFAULT 0, recipient_ids TEXT, snippet TEXT,"
                + " snippet_cs INTEGER DEFAULT 0, read INTEGER DEFAULT 1, archived INTEGER DEFAULT 0,"
                + " type INTEGER DEFAULT 0, error INTEGER DEFAULT 0, has_attachment INTEGER DEFAULT 0)");
        // What a caller without full access sees: received and sent messages only.
        db.execSQL("CREATE VIEW sms_restricted AS SELECT * FROM sms WHERE type = 1 OR type = 2");
        db.execSQL("CREATE VIEW pdu_restricted AS SELECT * FROM pdu WHERE (msg_box = 1 OR msg_box = 2)"
                + " AND m_type != 130");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ==================================== Threads =========================================

    /**
     * The thread of exactly these recipients, created when there is none: recipient_ids holds the
     * ascending canonical address ids separated by spaces.
     */
    static long getOrCreateThreadId(SQLiteDatabase db, Collection<String> recipients) {
        Set<Long> addressIds = new TreeSet<>();
        for (String recipient : recipients) {
            addressIds.add(getOrCreateAddressId(db, recipient));
        }
        String recipientIds = TextUtils.join(" ", addressIds);
        try (Cursor cursor = db.query(TABLE_THREADS, new String[]{"_id"}, "recipient_ids = ?",
                new String[]{recipientIds}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put(Telephony.Threads.DATE, System.currentTimeMillis());
        values.put(Telephony.Threads.RECIPIENT_IDS, recipientIds);
        values.put(Telephony.Threads.MESSAGE_COUNT, 0);
        if (addressIds.size() > 1) {
            values.put(Telephony.Threads.TYPE, Telephony.Threads.BROADCAST_THREAD);
        }
        return db.insert(TABLE_THREADS, null, values);
    }

    /**
     * E-mail addresses match ignoring case, phone numbers match as the same number in another form
     * (+86 prefix, spaces, dashes), anything else matches exactly.
     */
    private static long getOrCreateAddressId(SQLiteDatabase db, String address) {
        boolean email = Telephony.Mms.isEmailAddress(address);
        boolean phone = !email && Telephony.Mms.isPhoneNumber(address);
        try (Cursor cursor = db.query(TABLE_CANONICAL_ADDRESSES, new String[]{"_id", "address"},
                null, null, null, null, "_id ASC")) {
            while (cursor.moveToNext()) {
                String known = cursor.getString(1);
                boolean same;
                if (email) {
                    same = address.equalsIgnoreCase(known);
                } else if (phone) {
                    same = PhoneNumberUtils.compare(address, known);
                } else {
                    same = address.equals(known);
                }
                if (same) {
                    return cursor.getLong(0);
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put("address", address);
        return db.insert(TABLE_CANONICAL_ADDRESSES, null, values);
    }

    /**
     * Brings a thread row in step with its messages: count (drafts and draft MMS left out), latest
     * date, snippet and its charset (0 for SMS, the subject charset for MMS), read, failed count and
     * attachments. A thread with no message left at all is removed, and with it the addresses that
     * no thread names any more.
     */
    static void updateThread(SQLiteDatabase db, long threadId) {
        if (threadId <= 0) {
            return;
        }
        String id = String.valueOf(threadId);
        int removed = db.delete(TABLE_THREADS, "_id = ? AND _id NOT IN (SELECT thread_id FROM sms"
                + " WHERE thread_id NOT NULL UNION SELECT thread_id FROM pdu WHERE thread_id NOT NULL)",
                new String[]{id});
        if (removed > 0) {
            removeUnreferencedAddresses(db);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Telephony.Threads.MESSAGE_COUNT, count(db,
                "SELECT (SELECT COUNT(*) FROM sms WHERE thread_id = ? AND type != 3)"
                        + " + (SELECT COUNT(*) FROM pdu WHERE thread_id = ? AND " + MMS_COUNTED
                        + " AND msg_box != 3)", id, id));
        try (Cursor cursor = db.rawQuery("SELECT date, snippet, snippet_cs FROM ("
                + "SELECT date * 1000 AS date, sub AS snippet, sub_cs AS snippet_cs FROM pdu WHERE thread_id = ?"
                + " UNION SELECT date, body AS snippet, 0 AS snippet_cs FROM sms WHERE thread_id = ?)"
                + " ORDER BY date DESC LIMIT 1", new String[]{id, id})) {
            if (cursor.moveToFirst()) {
                values.put(Telephony.Threads.DATE, cursor.getLong(0));
                values.put(Telephony.Threads.SNIPPET, cursor.getString(1));
                if (cursor.isNull(2)) {
                    values.putNull(Telephony.Threads.SNIPPET_CHARSET);
                } else {
                    values.put(Telephony.Threads.SNIPPET_CHARSET, cursor.getInt(2));
                }
            }
        }
        long unread = count(db, "SELECT (SELECT COUNT(*) FROM sms WHERE thread_id = ? AND read = 0)"
                + " + (SELECT COUNT(*) FROM pdu WHERE thread_id = ? AND read = 0 AND " + MMS_COUNTED + ")",
                id, id);
        values.put(Telephony.Threads.READ, unread == 0 ? 1 : 0);
        values.put(Telephony.Threads.ERROR, count(db,
                "SELECT (SELECT COUNT(*) FROM sms WHERE thread_id = ? AND type = 5)"
                        + " + (SELECT COUNT(*) FROM pending_msgs JOIN pdu ON pdu._id = pending_msgs.msg_id"
                        + " WHERE pdu.thread_id = ? AND pending_msgs.err_type >= 10)", id, id));
        long attachments = count(db, "SELECT COUNT(*) FROM part JOIN pdu ON pdu._id = part.mid"
                + " WHERE pdu.thread_id = ? AND part.ct != 'text/plain' AND part.ct != 'application/smil'", id);
        values.put(Telephony.Threads.HAS_ATTACHMENT, attachments > 0 ? 1 : 0);
        db.update(TABLE_THREADS, values, "_id = ?", new String[]{id});
    }

    static void updateThreads(SQLiteDatabase db, Collection<Long> threadIds) {
        for (Long threadId : threadIds) {
            if (threadId != null) {
                updateThread(db, threadId);
            }
        }
    }

    /**
     * The distinct thread ids of the rows of table that where selects.
     */
    static Set<Long> threadIdsOf(SQLiteDatabase db, String table, String where, String[] whereArgs) {
        Set<Long> ids = new HashSet<>();
        try (Cursor cursor = db.query(true, table, new String[]{"thread_id"}, where, whereArgs,
                null, null, null, null)) {
            while (cursor.moveToNext()) {
                if (!cursor.isNull(0)) {
                    ids.add(cursor.getLong(0));
                }
            }
        }
        return ids;
    }

    private static void removeUnreferencedAddresses(SQLiteDatabase db) {
        Set<String> used = new HashSet<>();
        try (Cursor cursor = db.query(TABLE_THREADS, new String[]{"recipient_ids"}, null, null,
                null, null, null)) {
            while (cursor.moveToNext()) {
                String ids = cursor.getString(0);
                if (ids != null) {
                    for (String addressId : ids.split(" ")) {
                        used.add(addressId);
                    }
                }
            }
        }
        if (used.isEmpty()) {
            db.delete(TABLE_CANONICAL_ADDRESSES, null, null);
            return;
        }
        String[] args = used.toArray(new String[0]);
        db.delete(TABLE_CANONICAL_ADDRESSES, "_id NOT IN (" + placeholders(args.length) + ")", args);
    }

    static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    private static long count(SQLiteDatabase db, String sql, String... args) {
        try (Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }
}
