/*
 * Maps a row of notice_id that links a message thread to a delivery mode, and modeId is meant to
 * hold one of the four MODEL_ constants. The NOTICE_ and DOWNLOAD_NEWVERSION_ID constants are
 * fixed ints kept next to the table, but this class itself does not use them. toString reads the
 * id through getId, which is inherited from BaseDto.
 */
package cn.com.valvirio.mms.database.dto;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "notice_id")
public class NoticeIdDto extends BaseDto {

    public static final String COL_THREAD_ID = "thread_id";
    public static final String COL_MODEL_ID = "model_id";
    public static final int DOWNLOAD_NEWVERSION_ID = 100000;

    public static final int MODEL_MMS_SMS = 0; //直接 短信/彩信
    public static final int MODEL_GROUP = 1;//只有 群组短信/彩信 会使用
    public static final int MODEL_TALKIE = 2;//对讲发送
    public static final int MODEL_CIRCLE = 3;//家庭圈

    public static final int NOTICE_ID_DOWNLOAD = 999999;
    public static final int NOTICE_ID_OFFLINE = 999998;
    public static final int NOTICE_ID_TALKIE_ROOM = 1000000;

    public static final int NOTICE_TALKIE_DESTROY = 100001;
    @Column(name = COL_THREAD_ID)
    private long threadId;

    /**
     * 1:群组短信/彩信 0:直接 短信/彩信
     */
    @Column(name = COL_MODEL_ID)
    private int modeId;

    public NoticeIdDto() {
    }

    /**
     * Neither argument is checked, so any int is stored as the mode, not only the MODEL_ values.
     */
    public NoticeIdDto(long threadId, int modeId) {
        this.threadId = threadId;
        this.modeId = modeId;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public int getModeId() {
        return modeId;
    }

    public void setModeId(int modeId) {
        this.modeId = modeId;
    }

    @Override
    public String toString() {
        return "NoticeIdDto{" +
                "id=" + getId() +
                "threadId=" + threadId +
                ", modeId=" + modeId +
                '}';
    }
}
