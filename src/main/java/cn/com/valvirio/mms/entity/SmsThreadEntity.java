/*
 * One row of a message thread list, built from a ConversationCursor2 or as a placeholder from an
 * id and a message count. Its text helpers turn the stored content and flags into what the list
 * shows. getSnippet ranks failure, MMS, draft and prefixed content; getDraft checks the thread
 * against a sorted draft id list through binSearch; and getRepIds splits the recipient id string
 * for the contact lookups. An id of -1000 marks a separate row kind, which getViewType reports as
 * 1.
 */
package cn.com.valvirio.mms.entity;

import android.text.TextUtils;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.cursor.ConversationCursor2;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SmsThreadEntity extends ListItem {

    private long id;
    private long date;
    private long msgCount;
    private String recipientIds;
    private String content; //内容
    private String snippetCs;
    private int read;
    private int type;
    private int error;


    /**
     * Placeholder row: date is the current time and the strings are empty rather than null, so
     * equals and getRepIds can run. Read is 1, and type and error stay 0, so the row is neither a
     * group thread nor a failed send.
     */
    public SmsThreadEntity(long id, long msgCount) {
        this.id = id;
        this.date = System.currentTimeMillis();
        this.msgCount = msgCount;
        this.recipientIds = "";
        this.content = "";
        this.snippetCs = "";
        this.read = 1;
    }

    /**
     * Copies each field from the cursor's getters; unlike the placeholder constructor, it sets no
     * defaults.
     */
    public SmsThreadEntity(ConversationCursor2 cursor) {
        this.id = cursor.getThreadId();
        this.date = cursor.getDate();
        this.msgCount = cursor.getMessageCount();
        this.recipientIds = cursor.getRecipientIds();
        this.content = cursor.getSnippet();
        this.snippetCs = cursor.getSnippetCs();
        this.read = cursor.getRead();
        this.type = cursor.getType();
        this.error = cursor.getError();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(long msgCount) {
        this.msgCount = msgCount;
    }

    public String getRecipientIds() {
        return recipientIds;
    }

    public void setRecipientIds(String recipientIds) {
        this.recipientIds = recipientIds;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSnippetCs() {
        return snippetCs;
    }

    public void setSnippetCs(String snippetCs) {
        this.snippetCs = snippetCs;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    /**
     * Returns null unless this id is in the list, which must be sorted ascending. "[草稿]" is four
     * chars, so "[草稿]hi" gives "hi".
     */
    public String getDraft(ArrayList<Long> draftThreadIdList) {
        String draft = null;
        // binSearch also returns -1 for a null or empty list, so such a list yields a null draft.
        boolean isDraft = SmsThreadEntity.binSearch(draftThreadIdList, this.getId()) > -1;
        if (isDraft) {
            draft = this.getContent();
            if (draft != null && draft.startsWith("[草稿]")) {
                draft = draft.substring(4);
            }
        }
        return draft;
    }


    /**
     * Looks up contacts for every id that getRepIds splits out of the recipient string.
     */
    public List<ContactsDto> getAllContacts() {
        return ContactsDao.findByAddressIds(getRepIds());
    }

    public String getAllMobiles() {
        return ContactsDao.getMobileStr(getRepIds());
    }

    /**
     * Splits on single spaces, so "3 7 12" gives three ids. An empty recipient string gives one
     * empty element rather than none.
     */
    public String[] getRepIds() {
        return (getRecipientIds().split(" "));
    }

    /**
     * Any snippetCs other than exactly "0" counts as MMS, including null and the empty string the
     * placeholder constructor sets.
     */
    public boolean isMms() {
        return !"0".equals(this.getSnippetCs());
    }

    /**
     * Only type 1 counts as a group thread.
     */
    public boolean isGroupSms() {
        return this.getType() == 1;
    }

    /**
     * Any positive error value counts as a failed send; 0 and negative values do not.
     */
    public boolean isSendFail() {
        return this.getError() > 0;
    }

    /**
     * Returns the index of dest in an ascending list, or -1 when dest is absent or the list is
     * null or empty. It first tries index size/2 directly, then runs an ordinary binary search
     * over the whole list. For [3, 5, 9, 12] and 9, the first probe at index 2 hits; for 5, the
     * loop probes index 1 and returns it.
     */
    public static int binSearch(ArrayList<Long> srcArray, long dest) {
        if (srcArray == null || srcArray.isEmpty()) {
            return -1;
        }
        int maxIndex = 0;
        int mid = 0;
        int low = 0;

        maxIndex = srcArray.size() / 2;
        if (dest == srcArray.get(maxIndex)) {
            mid = maxIndex;
            return mid;
        } else {
            low = 0;
            // On a miss, the search restarts from the full range rather than narrowing around the
            // first probe.
            maxIndex = srcArray.size() - 1;
            while (low <= maxIndex) {
                // Written as low + (max - low) / 2 so the sum cannot overflow int on large lists.
                mid = low + (maxIndex - low) / 2;
                // The Long elements unbox here, so the comparison is numeric.
                if (dest < srcArray.get(mid)) {
                    maxIndex = mid - 1;
                } else if (dest > srcArray.get(mid)) {
                    low = mid + 1;
                } else {
                    return mid;
                }
            }
            return -1;
        }
    }

    /**
     * The order of precedence is: send failure, then MMS subject, then draft text, then empty
     * text, then the "$#VALVIRIO" handling, and otherwise the raw content.
     */
    public String getSnippet(ArrayList<Long> draftThreadIdList) {
        String snippet = this.getContent();
        String snipppet2 = null;
        if (this.isSendFail()) {
            snipppet2 = MmsUtils.getString(R.string.text_send_sms_fail);
        } else {
            if (this.isMms()) {
                // The subject is read out of the content, and a null subject selects the
                // no-subject string.
                String mmsSubject = StringUtils.getMmsSubject(snippet);
                if (mmsSubject == null) {
                    snipppet2 = MmsUtils.getString(R.string.text_mms_no_subject);
                } else {
                    snipppet2 = MmsUtils.getString(R.string.text_mms_subject, mmsSubject);
                }
            } else {
                // Reached only for threads that neither failed nor are MMS, so an MMS thread never
                // shows draft text even when its id is in the list.
                String draft = getDraft(draftThreadIdList);
                if (draft != null) {
                    snipppet2 = MmsUtils.getString(R.string.text_drag, draft);
                } else {
                    if (TextUtils.isEmpty(snippet)) {
                        snipppet2 = MmsUtils.getString(R.string.text_no_subject);
                    } else if (snippet.startsWith("$#VALVIRIO")) {
                        // Content that passes MmsUtils.isValvirioMessage is parsed into an
                        // MmsSmsEntity, and that object's own snippet is shown instead.
                        if (MmsUtils.isValvirioMessage(snippet)) {
                            final MmsSmsEntity mmsSmsEntity = new MmsSmsEntity();
                            mmsSmsEntity.fillObject(snippet);
                            snipppet2 = mmsSmsEntity.getSnippet();
                        } else {
                            int pos = snippet.indexOf("]");
                            if (pos > 11) {
                                snipppet2 = snippet.substring(10, pos + 1);
                            } else {
                                snipppet2 = snippet;
                            }
                        }
                    } else
                        snipppet2 = snippet;
                }
            }
        }
        return snipppet2;
    }

    /**
     * Applies the same content handling as the tail of getSnippet but skips the failure, MMS and
     * draft checks, so the result depends only on the stored content.
     */
    public String getVSnippet() {
        String snippet = this.getContent();
        String snipppet2 = null;
        if (TextUtils.isEmpty(snippet)) {
            snipppet2 = MmsUtils.getString(R.string.text_no_subject);
        } else if (snippet.startsWith("$#VALVIRIO")) {
            if (MmsUtils.isValvirioMessage(snippet)) {
                final MmsSmsEntity mmsSmsEntity = new MmsSmsEntity();
                mmsSmsEntity.fillObject(snippet);
                snipppet2 = mmsSmsEntity.getSnippet();
            } else {
                int pos = snippet.indexOf("]");
                if (pos > 11) {
                    snipppet2 = snippet.substring(10, pos + 1);
                } else {
                    snipppet2 = snippet;
                }
            }
        } else
            snipppet2 = snippet;
        return snipppet2;
    }

    /**
     * Compares id, date, count, read state, type, error, recipient ids and snippetCs; content is
     * not compared. recipientIds and snippetCs on this object must be non-null.
     */
    public boolean equals(SmsThreadEntity smsThreadEntity) {
        return this.getId() == smsThreadEntity.getId() &&
                this.getDate() == smsThreadEntity.getDate() &&
                this.getMsgCount() == smsThreadEntity.getMsgCount() &&
                this.getRead() == smsThreadEntity.getRead() &&
                this.getType() == smsThreadEntity.getType() &&
                this.getError() == smsThreadEntity.getError() &&
                this.getRecipientIds().equals(smsThreadEntity.getRecipientIds()) &&
                this.getSnippetCs().equals(smsThreadEntity.getSnippetCs());
    }

    @Override
    public int getViewType() {
        // 1 only for the row with id -1000, and 0 for every other thread.
        return !isNoticeEnter() ? 0 : 1;
    }

    /**
     * -1000 is a fixed id that this class treats as a separate row kind.
     */
    public boolean isNoticeEnter() {
        return id == -1000;
    }
}
