/*
 * Search-result row for one SMS thread, tied to the query text given at construction. A caller
 * fills it through one of two parseData overloads: either straight from a ConversationCursor2, or
 * from an already built SmsThreadEntity plus the draft thread id list held by an
 * SmsThreadEditEntity. Both overloads overwrite the same eight fields and leave inputStr alone.
 * equals compares six of those fields.
 */
package cn.com.valvirio.mms.entity;

import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.cursor.ConversationCursor2;

public class SmsSearchEntity extends ListItem {

    private long threadId;
    private String mobile;
    private String smsTitle;
    private String content;
    private boolean hasSendFail;
    private long date;

    private String draft;
    private String recipientIds;
    /**
     * Query text supplied to the constructor; neither parseData overload changes it.
     */
    private String inputStr;

    public SmsSearchEntity(String inputStr) {
        this.inputStr = inputStr;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSmsTitle() {
        return smsTitle;
    }

    public void setSmsTitle(String smsTitle) {
        this.smsTitle = smsTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isHasSendFail() {
        return hasSendFail;
    }

    public void setHasSendFail(boolean hasSendFail) {
        this.hasSendFail = hasSendFail;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getRecipientIds() {
        return recipientIds;
    }

    public void setRecipientIds(String recipientIds) {
        this.recipientIds = recipientIds;
    }

    public String getInputStr() {
        return inputStr;
    }

    public void setInputStr(String inputStr) {
        this.inputStr = inputStr;
    }

    /**
     * Compares threadId, date, the send-fail flag, content, mobile and title, and ignores draft,
     * recipientIds and inputStr. Content, mobile and title are dereferenced on this object, so
     * they must be non-null here.
     */
    public boolean equals(SmsSearchEntity entity) {
        return this.getThreadId() == entity.getThreadId() &&
                this.getDate() == entity.getDate() &&
                this.isHasSendFail() == entity.isHasSendFail() &&
                this.getContent().equals(entity.getContent()) &&
                this.getMobile().equals(entity.getMobile()) &&
                this.getSmsTitle().equals(entity.getSmsTitle());
    }

    /**
     * Title and mobile come from the caller rather than the cursor, so the caller must resolve
     * them first. Every other field comes from the cursor's getters.
     */
    public void parseData(ConversationCursor2 cursor, String smsTitle, String mobile) {
        this.threadId = cursor.getThreadId();
        this.hasSendFail = cursor.hasError();
        this.content = cursor.getDisplayText();
        this.date = cursor.getDate();
        this.smsTitle = smsTitle;
        this.mobile = mobile;
        this.draft = cursor.getDraftText();
        this.recipientIds = cursor.getRecipientIds();
    }

    /**
     * Content is the display snippet chosen by entity.getSnippet, and draft comes from
     * entity.getDraft. Both check editEntity's draft thread id list, which must be sorted
     * ascending for the binary search behind them, and a thread not in that list gets a null
     * draft. editEntity itself must be non-null.
     */
    public void parseData(SmsThreadEntity entity, SmsThreadEditEntity editEntity, String smsTitle, String mobile) {
        this.threadId = entity.getId();
        this.hasSendFail = entity.isSendFail();
        this.content = entity.getSnippet(editEntity.getDraftThreadIdList());
        this.date = entity.getDate();
        this.smsTitle = smsTitle;
        this.mobile = mobile;
        this.draft = entity.getDraft(editEntity.getDraftThreadIdList());
        this.recipientIds = entity.getRecipientIds();
    }

    /**
     * Lists every field except inputStr.
     */
    @Override
    public String toString() {
        return "SmsSearchEntity{" +
                "threadId=" + threadId +
                ", mobile='" + mobile + '\'' +
                ", smsTitle='" + smsTitle + '\'' +
                ", content='" + content + '\'' +
                ", draft='" + draft + '\'' +
                ", recipientIds='" + recipientIds + '\'' +
                ", hasSendFail=" + hasSendFail +
                ", date=" + date +
                '}';
    }

    @Override
    public int getViewType() {
        return 0;
    }
}
