/*
 * Tracks each pushed message in push_msg_log from receipt through download to completion, keyed by
 * the message id. The flag column records progress through the FLAG_ values, errorCount counts
 * failed attempts, and getDelayedTime turns that count into a retry wait. Binary payloads are kept
 * in the text data column as Base64 through setBytesData and getBytesData.
 */
package cn.com.valvirio.mms.database.dto;

import android.util.Base64;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 推送消息日志记录数据库对应dto
 */
@Table(name = "push_msg_log")
public class PushLogDto implements Serializable {
    /**
     * 状态0:未处理 1:下载中 2：下载成功 后续流程成功后更新 3：完全成功
     */
    public static final String COL_FLAG = "flag";
    public static final String COL_PHONE = "phone";
    public static final String COL_ERR_COUNT = "error_count";

    /**
     * Values for the flag column. This class never changes flag itself, so callers move a message
     * forward with setFlag.
     */
    public static final byte FLAG_NEW = 0;
    public static final byte FLAG_DOWNLOAD = 1;
    public static final byte FLAG_FINISH = 2;
    public static final byte FLAG_SUCCESS = 3;

    //消息id
    @Column(name = "_id", isId = true, autoGen = false)
    private String msgId;
    //消息源服务器机器码
    @Column(name = "src_mcode")
    private int srcMcode;
    //源文件id
    @Column(name = "src_fcode")
    private int srcFcode;
    //针对服务器已推送成功的彩信机器码
    @Column(name = "msg_mcode")
    private int msgMcode;
    //针对服务器已推送成功的彩信文件id
    @Column(name = "msg_fcode")
    private int msgFcode;
    //目标手机号
    @Column(name = COL_PHONE)
    private String phone;
    //推送消息创建时长 毫秒s
    @Column(name = "create_time")
    private long createTime;
    //处理消息时长 毫秒s
    @Column(name = "update_time")
    private long updateTime;
    @Column(name = COL_FLAG)
    private byte flag;
    //错误处理次数
    @Column(name = COL_ERR_COUNT)
    private byte errorCount;
    //批量id 服务器返回群发id（唯一）
    @Column(name = "batch_id")
    private String batchId;
    //和服务器操作相关的数据
    @Column(name = "data")
    private String data;

    /**
     * errorCount is a byte. After 127 the increment wraps to -128, and getDelayedTime then returns
     * the base 1000 ms again.
     */
    public void addErrorTimes() {
        this.errorCount++;
    }

    /**
     * 根据错误次数计算延时（毫秒）
     */
    public long getDelayedTime() {
        // A zero or negative count gets the minimum wait of one second.
        if (errorCount <= 0) {
            return 1000;
        }
        // The wait grows by two seconds per error: 1 error gives 1000, 2 give 3000 and 3 give
        // 5000. At 127 it reaches 253000 ms.
        return ((errorCount - 1) * 2 + 1) * 1000;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getSrcMcode() {
        return srcMcode;
    }

    public void setSrcMcode(int srcMcode) {
        this.srcMcode = srcMcode;
    }

    public int getSrcFcode() {
        return srcFcode;
    }

    public void setSrcFcode(int srcFcode) {
        this.srcFcode = srcFcode;
    }

    public int getMsgMcode() {
        return msgMcode;
    }

    public void setMsgMcode(int msgMcode) {
        this.msgMcode = msgMcode;
    }

    public int getMsgFcode() {
        return msgFcode;
    }

    public void setMsgFcode(int msgFcode) {
        this.msgFcode = msgFcode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public byte getFlag() {
        return flag;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public byte getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(byte errorCount) {
        this.errorCount = errorCount;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setBytesData(byte[] data){
        // A null array leaves the existing data as it is instead of clearing it.
        if(data!=null){
            this.data = Base64.encodeToString(data,android.util.Base64.DEFAULT);
        }
    }

    public byte[] getBytesData(){
        if(this.data != null){
           // Decodes the stored Base64 text back to bytes. It pairs with setBytesData, and both
           // use Base64.DEFAULT. Returns null while data is unset.
           return Base64.decode(this.data.getBytes(),android.util.Base64.DEFAULT);
        }
        return null;
    }
}
