/*
 * Holds one row of the talkie_call_record table, which counts the unread calls in a talkie room
 * together with the last caller's mobile and the time of the last call. The row is keyed by a room
 * id that the caller supplies. The Cursor constructor reads ten columns by position. The first
 * five are the mapped columns. The last five (owner phone, owner name, owner head, room name,
 * caller name) carry no Column annotation, so only that constructor or the setters fill them.
 * getTitle and getContent build list text from string resources and fall back to phone numbers
 * where a name is empty.
 */
package cn.com.valvirio.mms.database.dto;

import android.database.Cursor;
import android.text.TextUtils;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "talkie_call_record")
public class TalkieCallRecordDto extends ListItem{

    public static final String COL_ROOM_ID = "room_id";
    public static final String COL_MOBILE = "mobile";
    public static final String COL_READ = "read";
    public static final String COL_NUM = "num";
    public static final String COL_LAST_TIME = "last_time";

    /**
     * The read column is stored as an int, and isRead treats only the value 1 as read, so 0 or any
     * other value counts as unread.
     */
    public static final int READ_TRUE = 1;
    public static final int READ_FALSE = 0;

    /**
     * The room id is the primary key and is not generated (autoGen false), so each room has at
     * most one call record and the id must be set before saving.
     */
    @Column(name = COL_ROOM_ID, isId = true, autoGen = false)
    private long roomId;

    @Column(name = COL_MOBILE)
    private long mobile; //未读呼叫手机号

    @Column(name = COL_READ)
    private int read;

    @Column(name = COL_NUM)
    private int callNum; //未读呼数

    @Column(name = COL_LAST_TIME)
    private long lastTime; //最后一条未读呼消息发送时间

    private long ownerPhone;
    private String ownerName;
    private String ownerHead;
    private String roomName; //房间名称
    private String callName; //呼叫者名称

    public TalkieCallRecordDto() {
    }

    /**
     * Fields are read by column index, not by name. The query must select room_id, mobile, read,
     * num, last_time, owner phone, owner name, owner head, room name and caller name in exactly
     * that order, or values land in the wrong fields without any error.
     */
    public TalkieCallRecordDto(Cursor cursor) {
        this.roomId = cursor.getLong(0);
        this.mobile = cursor.getLong(1);
        this.read = cursor.getInt(2);
        this.callNum = cursor.getInt(3);
        this.lastTime = cursor.getLong(4);
        this.ownerPhone = cursor.getLong(5);
        this.ownerName = cursor.getString(6);
        this.ownerHead = cursor.getString(7);
        this.roomName = cursor.getString(8);
        this.callName = cursor.getString(9);
    }

    @Override
    public int getViewType() {
        // Every call record uses a single list layout, view type 0.
        return 0;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getMobile() {
        return mobile;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getCallNum() {
        return callNum;
    }

    public void setCallNum(int callNum) {
        this.callNum = callNum;
    }

    public long getOwnerPhone() {
        return ownerPhone;
    }

    public void setOwnerPhone(long ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerHead() {
        return ownerHead;
    }

    public void setOwnerHead(String ownerHead) {
        this.ownerHead = ownerHead;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getCallName() {
        return callName;
    }

    public void setCallName(String callName) {
        this.callName = callName;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public boolean isRead() {
        return read == READ_TRUE;
    }

    /**
     * Returns the caller name when it is non-empty, otherwise the caller's mobile as digits. For
     * example, with callName null and mobile 12345 it returns "12345".
     */
    public String getCallNames() {
        return android.text.TextUtils.isEmpty(callName) ? String.valueOf(mobile) : callName;
    }

    /**
     * A non-empty roomName is used as the title as it is. Otherwise the title is derived from who
     * owns the room and who called.
     */
    public String getTitle() {
        String roomTitle = this.roomName;
        if(TextUtils.isEmpty(roomName)) {
            // The signed-in user owning the room gives the fixed "my room" text. A caller who is
            // the owner gives the room-name pattern filled with the caller's display name. Any
            // other case fills that pattern with the owner's name, or with the owner's phone
            // digits if the name is empty.
            if(UserSession.getMobile() == ownerPhone)
                roomTitle = MmsUtils.getString(R.string.text_my_talkie_room_name);
            else if(mobile == ownerPhone)
                roomTitle = MmsUtils.getString(R.string.text_talkie_room_name, getCallNames());
            else {
                String ownerName = TextUtils.isEmpty(this.ownerName) ? String.valueOf(ownerPhone) : this.ownerName;
                roomTitle = MmsUtils.getString(R.string.text_talkie_room_name, ownerName);
            }
        }
        // A count other than 1 wraps the title with the count. For example, callNum 3 formats
        // talkie_call_title with (roomTitle, 3). A count of 1 returns the bare title. A count of 0
        // also takes the wrapping branch.
        return callNum != 1 ? MmsUtils.getString(R.string.talkie_call_title, roomTitle, callNum) : roomTitle;
    }

    public String getContent() {
        // Formats the "called you" text with the caller's name, or with the mobile digits when the
        // name is empty.
        return MmsUtils.getString(R.string.talkie_call_you, getCallNames());
    }

    @Override
    public String toString() {
        return "TalkieCallRecordDto{" +
                "roomId=" + roomId +
                ", mobile=" + mobile +
                ", read=" + read +
                ", callNum=" + callNum +
                ", lastTime=" + lastTime +
                ", ownerPhone=" + ownerPhone +
                ", ownerName='" + ownerName + '\'' +
                ", ownerHead='" + ownerHead + '\'' +
                ", roomName='" + roomName + '\'' +
                ", callName='" + callName + '\'' +
                '}';
    }
}
