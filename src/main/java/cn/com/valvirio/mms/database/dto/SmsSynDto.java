/*
 * Maps a row of sms_syn that links an SMS's own _id to a msg_id, with an int opt_code. Unlike the
 * other DTOs here, it extends no class and implements no interface.
 */
package cn.com.valvirio.mms.database.dto;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "sms_syn")
public class SmsSynDto {
    public static final String COL_SMS_ID = "_id";
    public static final String COL_MSG_ID = "msg_id";
    public static final String COL_OPT_CODE = "opt_code";

    /**短信内部_id*/
    @Column(name = COL_SMS_ID, isId = true, autoGen = false)
    private long id;

    @Column(name = COL_MSG_ID)
    private String msgId;

    @Column(name = COL_OPT_CODE)
    private int optCode;

    public SmsSynDto() {
    }

    /**
     * Leaves optCode at 0. Because autoGen is false on id, the row is stored under the id the
     * caller passes, so the SMS id must be known before saving.
     */
    public SmsSynDto(long id, String msgId) {
        this.id = id;
        this.msgId = msgId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getOptCode() {
        return optCode;
    }

    public void setOptCode(int optCode) {
        this.optCode = optCode;
    }

    @Override
    public String toString() {
        return "SmsSynDto{" +
                "id=" + id +
                ", msgId='" + msgId + '\'' +
                ", optCode=" + optCode +
                '}';
    }
}
