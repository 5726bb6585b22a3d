package cn.com.valvirio.mms.database.dto;

import android.provider.Telephony.Sms;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 暂存短信：SOS 期间收到或发出的短信，恢复后写入系统短信库
 */
@Table(name = "save_sms_msg")
public class SaveSmsMsgDto {

    public static final String COL_MSG_ID = "msg_id";
    public static final String COL_ADDRESS = "address";
    public static final String COL_DATE = "date";
    public static final String COL_MSG_STATUS = "msg_status";
    public static final String COL_TYPE = "type";
    public static final String COL_BODY = "body";
    public static final String COL_SUBJECT = "subject";
    public static final String COL_SUB_ID = "sub_id";
    public static final String COL_SAVE_TYPE = "saveType";

    @Column(name = "_id", isId = true)
    private int id;
    @Column(name = COL_MSG_ID)
    private String msgId;
    @Column(name = COL_ADDRESS)
    private String address;
    @Column(name = COL_DATE)
    private long date;
    @Column(name = COL_MSG_STATUS)
    private int msgStatus;
    @Column(name = COL_TYPE)
    private int type;
    @Column(name = COL_BODY)
    private String body;
    @Column(name = COL_SUBJECT)
    private String subject;
    @Column(name = COL_SUB_ID)
    private int subId;
    /**
     * 1 for a staged received message, 2 for a staged sent one; follows setType.
     */
    @Column(name = COL_SAVE_TYPE)
    private int saveType;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public int getType() {
        return type;
    }

    /**
     * type is an Sms.MESSAGE_TYPE_ value; an inbox message is staged as received, any other as
     * sent.
     */
    public void setType(int type) {
        this.type = type;
        this.saveType = (type == Sms.MESSAGE_TYPE_INBOX) ? 1 : 2;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    @Override
    public String toString() {
        return "SaveSmsMsgDto{" +
                "id=" + id +
                ", msgId='" + msgId + '\'' +
                ", address='" + address + '\'' +
                ", date=" + date +
                ", msgStatus=" + msgStatus +
                ", type=" + type +
                ", subId=" + subId +
                ", saveType=" + saveType +
                '}';
    }
}
