package cn.com.valvirio.mms.cursor;

import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;
import android.text.TextUtils;
import android.support.v4.content.CursorLoader;
import android.util.SparseArray;
import android.util.SparseLongArray;

import cn.com.valvirio.mms.core.CountdownTimer;
import cn.com.valvirio.mms.core.CursorWrapper;
import cn.com.valvirio.mms.core.StringSparseSet;
import cn.com.valvirio.mms.entity.MmsEntity;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.loader.PagedMessageLoader;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.StringUtils;

import org.xutils.x;

/**
 * The message rows of a conversation, plus the screen state kept with them: select mode with the
 * selected rows' timestamps and message ids, the playing audio path (keyword), the burn-after-read
 * countdowns and loaded MMS parts, both by row id. Every getter reads a fixed column index, so any
 * query feeding this class must return the PROJECTION columns in PROJECTION order.
 */
public class ConversationCursor extends CursorWrapper {

    /**
     * The message columns: row id, thread, address, body, date in milliseconds, SIM, status,
     * SMS type, "sms" or "mms", MMS expiry, size and box, subject.
     */
    public static final String[] PROJECTION = new String[]{
            "_id",
            "thread_id",
            "address",
            "body",
            "date AS normalized_date",
            "sub_id",
            "status",
            "type",
            "'sms' AS transport_type",
            "NULL AS exp",
            "NULL AS m_size",
            "NULL AS msg_box",
            "subject"};

    public static final String SORT_BY_DATE = "date ASC";

    /**
     * A thread's messages without drafts.
     */
    private static final String THREAD_SELECTION = "thread_id = ? AND type != 3";

    /**
     * Burn-after-read messages carry msgType 4 ("mt") in their JSON subject or XML body.
     */
    private static final String BURN_SELECTION = "thread_id = ? AND (subject LIKE ? OR body LIKE ?)";

    private String selection;

    private boolean selectMode;

    private SparseLongArray timestamps;

    private StringSparseSet selectedKeys;

    private String keyword;

    private SparseArray<MmsSmsEntity> entities = new SparseArray<>();

    private SparseArray<CountdownTimer> tasks = new SparseArray<>();

    private SparseArray<MmsEntity> mmsEntities = new SparseArray<>();

    public ConversationCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Queries the SMS provider at once with this selection.
     */
    public ConversationCursor(String selection) {
        super(false);
        this.selection = selection;
        reload();
    }

    @Override
    protected String getSelection() {
        return selection;
    }

    @Override
    public Cursor query(String where, String... selectionArgs) {
        return x.app().getContentResolver().query(Telephony.Sms.CONTENT_URI, PROJECTION, where, selectionArgs, SORT_BY_DATE);
    }

    /**
     * Loads a thread's messages for the conversation screen; the loader wraps them in a
     * ConversationCursor.
     */
    public static CursorLoader createLoader(Context context, long threadId) {
        return new PagedMessageLoader(context, Telephony.Sms.CONTENT_URI, PROJECTION, THREAD_SELECTION,
                new String[]{String.valueOf(threadId)}, SORT_BY_DATE, threadId);
    }

    /**
     * Loads a thread's messages as they are, for the V-message thread screen.
     */
    public static CursorLoader createPendingLoader(Context context, long threadId) {
        return new CursorLoader(context, Telephony.Sms.CONTENT_URI, PROJECTION, THREAD_SELECTION,
                new String[]{String.valueOf(threadId)}, SORT_BY_DATE);
    }

    /**
     * The thread's burn-after-read messages.
     */
    public static Cursor queryByThread(long threadId) {
        return x.app().getContentResolver().query(Telephony.Sms.CONTENT_URI, PROJECTION, BURN_SELECTION,
                new String[]{String.valueOf(threadId), "%\"mt\":4%", "%<mt>4</mt>%"}, SORT_BY_DATE);
    }

    /**
     * Every message to or from the address.
     */
    public static Cursor queryByAddress(String address) {
        return x.app().getContentResolver().query(Telephony.Sms.CONTENT_URI, PROJECTION, "address = ?",
                new String[]{address}, SORT_BY_DATE);
    }

    /**
     * The messages whose service center, which holds the message id, is in inList, an SQL list
     * of escaped strings such as "('a', 'b')".
     */
    public static Cursor queryByServiceCenter(String inList) {
        return x.app().getContentResolver().query(Telephony.Sms.CONTENT_URI, PROJECTION,
                "service_center IN " + inList, null, SORT_BY_DATE);
    }

    /**
     * The selection of the rows whose id is in inList, an SQL list of numbers such as "(3,8)".
     */
    public static String queryByIds(String inList) {
        return "_id IN " + inList;
    }

    public int getId() {
        return getInt(0);
    }

    public String getAddress() {
        return getString(2);
    }

    public String getBody() {
        return getString(3);
    }

    /**
     * Milliseconds for SMS and MMS alike.
     */
    public long getDate() {
        return getLong(4);
    }

    public int getStatus() {
        return getInt(6);
    }

    public int getType() {
        return getInt(7);
    }

    public boolean isMms() {
        return "mms".equals(getString(8));
    }

    public int getMsgBox() {
        return getInt(11);
    }

    public String getSubject() {
        return getString(12);
    }

    public boolean isReceived() {
        return isMms() ? getMsgBox() == 1 : getType() == 1;
    }

    /**
     * True while the cursor has rows to read, false once it was closed or never loaded.
     */
    public boolean isLoaded() {
        return !isClosed();
    }

    /**
     * The app message of the current row, parsed once per row id: a body in the marked format
     * wins over a JSON subject. Null for a plain SMS or an MMS. It carries the row id as its sms
     * id, which the stored forms leave out.
     */
    public MmsSmsEntity getEntity() {
        int id = getId();
        int index = entities.indexOfKey(id);
        if (index >= 0) {
            return entities.valueAt(index);
        }
        MmsSmsEntity entity = null;
        if (!isMms()) {
            String body = getBody();
            if (MmsUtils.isValvirioMessage(body)) {
                entity = new MmsSmsEntity();
                entity = entity.fillObject(body) ? entity : null;
            } else {
                String subject = getSubject();
                if (!StringUtils.isEmpty(subject) && subject.startsWith("{") && subject.endsWith("}")) {
                    entity = new MmsSmsEntity();
                    entity = entity.fillByJson(subject) ? entity : null;
                }
            }
        }
        if (entity != null) {
            entity.setSmsId(id);
        }
        entities.put(id, entity);
        return entity;
    }

    /**
     * The current row as a plain text message.
     */
    public MmsSmsEntity toSmsEntity() {
        MmsSmsEntity entity = new MmsSmsEntity();
        entity.setSmsId(getId());
        entity.setMsgSendTime(getDate());
        entity.addMobile(getAddress());
        entity.setMsgContent(getBody());
        entity.setContentType((byte) 1);
        entity.setMsgType((byte) 1);
        entity.setType(getType());
        return entity;
    }

    /**
     * The holder type of the current row: 35 for an MMS, 127 for a tip, otherwise 10 (received)
     * or 20 (sent) plus the content type, 1 for a plain SMS. Content type 6 is a file like 3.
     */
    @Override
    public int getViewType() {
        if (isMms()) {
            return 35;
        }
        MmsSmsEntity entity = getEntity();
        int contentType = entity == null ? 1 : entity.getContentType();
        if (contentType == 127) {
            return 127;
        }
        if (contentType == 6) {
            contentType = 3;
        }
        return (isReceived() ? 10 : 20) + contentType;
    }

    /**
     * Both cursors must be on a row.
     */
    public boolean equalsContent(ConversationCursor other) {
        return this.getId() == other.getId()
                && this.getDate() == other.getDate()
                && this.getStatus() == other.getStatus()
                && this.getType() == other.getType()
                && this.getMsgBox() == other.getMsgBox()
                && TextUtils.equals(this.getBody(), other.getBody())
                && TextUtils.equals(this.getSubject(), other.getSubject());
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Leaving select mode drops the selected rows and message ids.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!selectMode) {
            clearTimestamps();
            selectedKeys = null;
        }
    }

    /**
     * add true selects the row with its timestamp, false deselects it.
     */
    public void setTimestamp(int id, long timestamp, boolean add) {
        if (add) {
            if (timestamps == null) {
                timestamps = new SparseLongArray();
            }
            timestamps.put(id, timestamp);
        } else if (timestamps != null) {
            timestamps.delete(id);
        }
    }

    public boolean hasTimestamp(int id) {
        return timestamps != null && timestamps.indexOfKey(id) >= 0;
    }

    /**
     * The selected rows: row id to timestamp. Null before anything was selected.
     */
    public SparseLongArray getTimestamps() {
        return timestamps;
    }

    public void clearTimestamps() {
        if (timestamps != null) {
            timestamps.clear();
        }
    }

    public void setSelected(String msgId, boolean selected) {
        if (selected) {
            if (selectedKeys == null) {
                selectedKeys = new StringSparseSet();
            }
            selectedKeys.add(msgId);
        } else if (selectedKeys != null) {
            selectedKeys.remove(msgId);
        }
    }

    /**
     * The message ids of the selected rows. Null before anything was selected.
     */
    public StringSparseSet getSelectedKeys() {
        return selectedKeys;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void clearKeyword() {
        this.keyword = null;
    }

    public boolean matchesKeyword(String value) {
        return keyword != null && keyword.equals(value);
    }

    /**
     * Keeps a countdown under its kind, which is the id of the row it counts down.
     */
    public void addTask(CountdownTimer task) {
        tasks.put(task.getKind(), task);
    }

    /**
     * Takes over the countdowns and loaded MMS parts of the cursor this one replaces, so a
     * reload neither restarts a countdown nor loads an MMS again. A null old cursor adds nothing.
     */
    public void addTask(ConversationCursor old) {
        if (old == null) {
            return;
        }
        for (int i = 0; i < old.tasks.size(); i++) {
            tasks.put(old.tasks.keyAt(i), old.tasks.valueAt(i));
        }
        for (int i = 0; i < old.mmsEntities.size(); i++) {
            mmsEntities.put(old.mmsEntities.keyAt(i), old.mmsEntities.valueAt(i));
        }
    }

    /**
     * The countdown of the current row, or null.
     */
    public CountdownTimer getTask() {
        return tasks.get(getId());
    }

    public void removeTask() {
        tasks.remove(getId());
    }

    public MmsEntity getMmsEntity(int id) {
        return mmsEntities.get(id);
    }

    public void putMmsEntity(int id, MmsEntity mmsEntity) {
        mmsEntities.put(id, mmsEntity);
    }
}
