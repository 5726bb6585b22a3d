/*
 * Wraps the provider's conversation (thread) rows and adds the list screen's selection, draft and
 * display-text logic to them. The static helpers build loaders for several views. Where a view
 * needs a join or grouping, the full SQL is passed in the projection slot, always producing the
 * nine PROJECTION columns in order, because every getter reads by index. Selection state (select
 * mode, checked positions, checked addresses) lives in fields that copyStateFrom carries across
 * when a new cursor replaces an old one. getDraftText binary-searches threadIds, so that list must
 * be sorted ascending.
 */
package cn.com.valvirio.mms.cursor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.CursorWrapper;
import cn.com.valvirio.mms.core.StringSparseSet;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.entity.SmsThreadEditEntity;
import cn.com.valvirio.mms.entity.SmsThreadEntity;
import cn.com.valvirio.mms.loader.MessageCursorLoader;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class ConversationCursor2 extends CursorWrapper {

    public static final String SORT_BY_DATE_DESC = "date DESC";
    /**
     * Matches every thread whose message_count is not negative, including threads with zero
     * messages.
     */
    public static final String NON_EMPTY_FILTER = "message_count >= 0";
    /**
     * Also drops rows whose type is 1, which isReceived treats as received.
     */
    public static final String HAS_MESSAGES_FILTER = "message_count > 0 and type != 1";
    public static final String[] PROJECTION = new String[]{
            "_id",
            "date",
            "message_count",
            "recipient_ids",
            "snippet",
            "snippet_cs",
            "read",
            "type",
            "error"
    };
    public static final Uri CONVERSATIONS_URI = Uri.parse("content://mms-sms/conversations?simple=true");

    /**
     * When this is set to false through setSelectMode, the selection is cleared.
     */
    private boolean selectMode;

    /**
     * Maps a thread id to the list position it was checked at; created lazily on the first check.
     */
    private LongSparseArray<Integer> checkedPositions;

    /**
     * Holds the addresses of checked threads; created lazily and dropped to null by
     * clearSelection.
     */
    private StringSparseSet checkedStrings;

    /**
     * Ids of threads that have drafts, which binarySearchThreadId searches; must be sorted
     * ascending.
     */
    private ArrayList<Long> threadIds;

    private int position;

    private SmsThreadEditEntity editEntity;

    @Override
    protected String getSelection() {
        return null;
    }

    /**
     * 是否已经标记
     */
    private boolean flagged;

    private List<SmsThreadEntity> entities = new ArrayList<>();

    public ConversationCursor2(){
        super(false);
    }

    public ConversationCursor2(Cursor cursor) {
        super(cursor);
    }

    /**
     * Assigns the same checked-position and checked-string instances rather than copies, so later
     * edits through either cursor are seen by both until clearSelection drops checkedStrings.
     */
    public void copyStateFrom(ConversationCursor2 src){
        if(src == null) {
            return;
        }

        this.selectMode = src.isSelectMode();
        this.checkedPositions = src.getCheckedPositions();
        this.checkedStrings = src.getCheckedStrings();
    }


    /**
     * Requests PROJECTION so the columns come back in the order the getters read by index.
     */
    @Override
    public Cursor query(String where, String... selectionArgs) {
        return x.app().getApplicationContext().getContentResolver().query(
                CONVERSATIONS_URI,
                PROJECTION,
                where,
                selectionArgs,
                SORT_BY_DATE_DESC);
    }

    /**
     * Returns null when the resolver returns no cursor, so callers must check before reading rows.
     */
    public static ConversationCursor2 queryByWhere(Context context, String where) {
        Cursor cursor = context.getContentResolver().query(
                CONVERSATIONS_URI,
                PROJECTION,
                where,
                null,
                SORT_BY_DATE_DESC);
        if (cursor == null) return null;
        return new ConversationCursor2(cursor);
    }

    /**
     * Lists every thread, empty ones included, newest first.
     */
    public static CursorLoader createConversationLoader(Context context) {
        return new MessageCursorLoader(context, CONVERSATIONS_URI, PROJECTION, NON_EMPTY_FILTER, null, SORT_BY_DATE_DESC);
    }

    public static CursorLoader createUnreadLoader(Context context) {
        return new MessageCursorLoader(context, CONVERSATIONS_URI, buildUnreadQuery(), null, null, null);
    }

    public static CursorLoader createGroupLoader(Context context) {
        return new MessageCursorLoader(context, CONVERSATIONS_URI, buildMmsQuery(), null, null, null);
    }

    public static CursorLoader createNonMmsLoader(Context context) {
        return new MessageCursorLoader(context, CONVERSATIONS_URI, buildSmsQuery(), null, null, null);
    }

    // 在投影中拼接完整查询，末尾的 -- 注释掉系统追加的语句
    private static String[] buildUnreadQuery() {
        StringBuilder query = new StringBuilder();

        query.append(" b._id, b.date, b.message_count, a.recipient_ids recipient_ids, b.snippet, 0 AS snippet_cs, b.read, 0 AS type, 0 AS error ");
        query.append(" FROM threads a , ( ");
        query.append(" SELECT thread_id _id, date, body snippet, (CASE WHEN sum(read = 0) > 0 THEN 0 ELSE 1 END) as read, address, thread_id, count(*) AS message_count ");
        query.append(" FROM sms ");
        query.append(" WHERE type != 3 AND status IN(0, -1) AND (subject ISNULL OR subject NOT LIKE '%,\"mt\":4,\"%') ");
        query.append(" GROUP BY thread_id ORDER BY date DESC) b ");
        query.append(" WHERE a._id = b._id ");
        query.append(" ORDER BY b.date DESC --");
        return new String[]{query.toString()};
    }

    /**
     * A UNION of threads whose single recipient's canonical address is 11 characters long and
     * threads whose recipient_ids contain a space, meaning more than one recipient. UNION also
     * removes rows that appear in both halves.
     */
    private static String[] buildMmsQuery() {
        StringBuilder where = new StringBuilder();

        where.append(" *  FROM (")
                .append(" SELECT a._id, date, message_count, recipient_ids, snippet, snippet_cs, read, type, error")
                .append("     FROM threads a ")
                .append("LEFT JOIN canonical_addresses b ON a.recipient_ids = b._id ")
                .append("WHERE length(b.address) = 11 ")
                .append("UNION ")
                .append("SELECT _id, date, message_count, recipient_ids, snippet, snippet_cs, read, type, error")
                .append("     FROM threads a ")
                .append("WHERE recipient_ids LIKE '% %') ");
        where.append(" WHERE message_count >= 0 AND type<>2 ");
        where.append(" ORDER BY  date DESC --");
        return new String[]{where.toString()};
    }

    /**
     * The complement of the first half of buildMmsQuery: single-recipient threads whose address
     * length is not 11. Threads with several ids in recipient_ids fail the join and drop out.
     */
    private static String[] buildSmsQuery() {
        StringBuilder where = new StringBuilder();

        where.append("  a._id,")
                .append("   date,")
                .append("   message_count,")
                .append("   recipient_ids,")
                .append("   snippet,")
                .append("   snippet_cs,")
                .append("   read,")
                .append("   type,")
                .append("   error ")
                .append(" FROM")
                .append("   threads a ")
                .append(" LEFT JOIN canonical_addresses b ON a.recipient_ids = b._id ")
                .append(" WHERE")
                .append("   length(b.address) <> 11 ")
                .append(" AND message_count >= 0 ")
                .append(" AND type <> 2 ")
                .append(" ORDER BY")
                .append("   date DESC --");

        return new String[]{where.toString()};
    }

    /**
     * Counts unread threads under the same conditions as buildSmsQuery. The result is a one-column
     * count row, not the PROJECTION layout.
     */
    public static String[] getUnreadCountSql() {
        StringBuilder where = new StringBuilder();

        where.append(" count(*) ")
                .append("FROM ")
                .append(" threads a ")
                .append("LEFT JOIN canonical_addresses b ON a.recipient_ids = b._id ")
                .append("WHERE ")
                .append(" length(b.address) <> 11 ")
                .append("AND message_count >= 0 ")
                .append("AND type <> 2 ")
                .append("AND read = 0 ")
                .append("--");

        return new String[]{where.toString()};
    }

    /**
     * Swaps in a fresh cursor and returns this object so calls can be chained.
     */
    public ConversationCursor2 reloadMessages(){
        Cursor cursor = query(HAS_MESSAGES_FILTER);
        this.setCursor(cursor);
        return this;
    }


    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if(!selectMode) {
            clearSelection();
        }
    }

    public void setThreadIds(ArrayList<Long> ids){
        this.threadIds = ids;
    }


    public long getThreadId() {
        return getLong(0);
    }

    public long getDate() {
        return getLong(1);
    }

    public long getMessageCount() {
        return getLong(2);
    }

    public String getRecipientIds() {
        return getString(3);
    }

    public String getSnippet() {
        return getString(4);
    }

    /**
     * Checks run in priority order: send error, MMS, draft, empty snippet, then the marked prefix.
     * Example for the last step: "$#VALVIRIO[abc]xyz" that is not a full marked message has "]" at
     * index 14, so "[abc]" is shown. "]" must sit past index 11, so "[]" right after the
     * 10-character prefix is returned whole.
     */
    public String getDisplayText() {
        String text = getSnippet();
        if(hasError()) {
            return MmsUtils.getString(R.string.text_send_sms_fail);
        }
        if(isMms()){
            text = StringUtils.getMmsSubject(text);
            return text == null ? MmsUtils.getString(R.string.text_mms_no_subject)
                    : MmsUtils.getString(R.string.text_mms_subject, text);
        }
        String draftText = getDraftText();
        if(draftText != null) {
            return MmsUtils.getString(R.string.text_drag, draftText);
        }
        if(TextUtils.isEmpty(text)){
            return MmsUtils.getString(R.string.text_no_subject);
        }

        if(text.startsWith("$#VALVIRIO")) {
            if(MmsUtils.isValvirioMessage(text)){
                MmsSmsEntity entity = new MmsSmsEntity();
                entity.fillObject(text);
                return entity.getSnippet();
            }

            int index = text.indexOf("]");
            if(index > 11) {
                return text.substring(10, index + 1);
            }
        }
        return text;
    }

    /**
     * Applies the same empty-snippet and "$#VALVIRIO" handling as getDisplayText, without the
     * error, MMS and draft checks.
     */
    public String getSubject(){
        String text = getSnippet();
        if(TextUtils.isEmpty(text)){
            return MmsUtils.getString(R.string.text_no_subject);
        }

        if(text.startsWith("$#VALVIRIO")) {
            if(MmsUtils.isValvirioMessage(text)){
                MmsSmsEntity entity = new MmsSmsEntity();
                entity.fillObject(text);
                return entity.getSnippet();
            }

            int index = text.indexOf("]");
            if(index > 11) {
                return text.substring(10, index + 1);
            }
        }

        return text;
    }


    /**
     * 如果为0 表示是普通短信，否则为mms消息
     * @return
     */
    public String getSnippetCs() {
        // A null column becomes "", which isMms then reports as MMS because only the exact value
        // "0" counts as plain SMS.
        String res = getString(5);
        if(res == null){
            return "";
        }
        return res;
    }

    public int getRead() {
        return getInt(6);
    }

    public int getType() {
        return getInt(7);
    }

    public int getError() {
        return getInt(8);
    }

    /**
     * Returns null when the current thread id is not in threadIds (or threadIds is null or empty).
     * Otherwise it returns the snippet, with a leading "[草稿]" (4 characters) removed when present.
     */
    public String getDraftText() {
        if(binarySearchThreadId(threadIds, getThreadId()) > -1){
            String text = getSnippet();
            if(text != null && text.startsWith("[草稿]")){
                return text.substring(4);
            }
            return text;
        }
        return null;
    }

    public List<ContactsDto> getContacts() {
        return ContactsDao.findByAddressIds(getAddressIds());
    }

    public String getMobiles() {
        return ContactsDao.getMobileStr(getAddressIds());
    }

    /**
     * recipient_ids holds space-separated canonical address ids; for example, "3 8" gives {"3",
     * "8"}.
     */
    public String[] getAddressIds() {
        return getRecipientIds().split(" ");
    }

    public boolean isMms(){
        return !"0".equals(getSnippetCs());
    }

    public int getRecordedPosition() {
        return position;
    }

    /**
     * Only records the value that getRecordedPosition returns.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isReceived(){
        return getType() == 1;
    }

    public LongSparseArray<Integer> getCheckedPositions() {
        return checkedPositions;
    }

    public StringSparseSet getCheckedStrings() {
        return checkedStrings;
    }

    /**
     * The checked-position map is emptied in place, so any cursor that shares it through
     * copyStateFrom sees it cleared as well. The checked-string set is dropped by reference
     * instead.
     */
    public void clearSelection() {
        if(checkedPositions != null) {
            checkedPositions.clear();
        }
        if(checkedStrings != null) {
            checkedStrings = null;
        }
    }

    /**
     * Ids of zero or less are ignored. Checking stores the position under the id, and unchecking
     * removes the key.
     */
    public void setCheckedPosition(Long id, boolean checked, int position){
        if(id <= 0){
            return;
        }
        if(checked) {
            if (checkedPositions == null) {
                checkedPositions = new LongSparseArray<>();
            }
            checkedPositions.put(id, position);
        } else {
            if(checkedPositions != null) {
                checkedPositions.delete(id);
            }
        }
    }

    /**
     * Keyed by address rather than id. Unchecking one of two threads that share an address removes
     * that address for both.
     */
    public void setCheckedString(Long id, boolean checked, String address){
        if(id <= 0){
            return;
        }
        if(checked) {
            if (checkedStrings == null) {
                checkedStrings = new StringSparseSet();
            }
            checkedStrings.add(address);
        } else {
            if(checkedStrings != null) {
                checkedStrings.remove(address);
            }
        }
    }

    public boolean isChecked(Long id){
        return checkedPositions != null && checkedPositions.indexOfKey(id) >= 0;
    }

    public boolean hasError() {
        return getError() > 0;
    }

    /**
     * The list must be sorted ascending. The middle element is checked first as a shortcut, then a
     * normal binary search runs. Example: for [3, 7, 9] and 9, the center (index 1, value 7)
     * misses. With min 0 and max 2, mid 1 gives 7 < 9, so min becomes 2. Then mid 2 matches and
     * the method returns 2.
     */
    public static int binarySearchThreadId(ArrayList<Long> list, long threadId) {
        if (list == null || list.isEmpty()) {
            return -1;
        }

        int center = list.size() / 2;
        if(threadId == list.get(center)) {
            return center;
        }

        int min = 0;
        int max = list.size() - 1;
        while(min <= max) {
            int mid = (max - min) / 2 + min;
            if (threadId < list.get(mid)) {
                max = mid - 1;
            } else if (threadId > list.get(mid)) {
                min = mid + 1;
            } else {
                return mid;
            }
        }
        return -1;
    }

    /**
     * Compares the rows at the current positions of both cursors. It compares display text rather
     * than the raw snippet, so draft and error state also count toward equality.
     */
    public boolean equalsContent(ConversationCursor2 other){
        return this.getThreadId() == other.getThreadId()
                && this.getDate() == other.getDate()
                && this.getMessageCount() == other.getMessageCount()
                && this.getRead() == other.getRead()
                && this.getType() == other.getType()
                && this.getError() == other.getError()
                && this.getRecipientIds().equals(other.getRecipientIds())
                && this.getDisplayText().equals(other.getDisplayText())
                && this.getSnippetCs().equals(other.getSnippetCs());
    }

    /**
     * Entities are kept in memory beside the cursor rows and are not read from or written to the
     * provider.
     */
    public void addEntity(SmsThreadEntity entity) {
        this.entities.add(entity);
    }

    public List<SmsThreadEntity> getEntities() {
        return entities;
    }

    public void setEntities(List<SmsThreadEntity> entities) {
        this.entities = entities;
    }

    public SmsThreadEditEntity getEditEntity() {
        return editEntity;
    }

    public void setEditEntity(SmsThreadEditEntity editEntity) {
        this.editEntity = editEntity;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }
}
