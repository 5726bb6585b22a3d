/*
 * Represents a talkie room row in talkie_room, keyed by the server's room id, with owner details,
 * name, member and online counts, a show-phone flag, a type (invite or room) and an update time.
 * Two setData overloads fill it, one from a server Room message and one from another
 * TalkieRoomDto. getAllCols turns the current state into column/value pairs. getViewType chooses
 * among three list layouts from the type and the unpersisted isFirst flag. showPhone, isHost and
 * getShowRoomName compare ownerPhone with the signed-in user's mobile from UserSession.
 */
package cn.com.valvirio.mms.database.dto;

import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;
import cn.com.valvirio.mms.helper.UserSession;

import java.io.Serializable;

import org.xutils.common.util.KeyValue;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "talkie_room")
public class TalkieRoomDto extends ListItem implements Serializable{

    /**
     * These list view types are separate from the TYPE_ values below, which are what is stored in
     * the type column.
     */
    public static final int VIEW_TYPE_INVITE = 1001;
    public static final int VIEW_TYPE_ROOM = 1002;
    public static final int VIEW_TYPE_ROOM_TOP = 1003;

    /**
     * TYPE_INVITE is 0, which is also the byte default, so an object built with the no-arg
     * constructor counts as an invite until its type is set.
     */
    public static final byte TYPE_INVITE = 0;
    public static final byte TYPE_ROOM = 1;

    public static final String COL_ROOM_ID = "room_id";
    public static final String COL_OWNER_PHONE = "owner_phone";
    public static final String COL_OWNER_NAME = "owner_name";
    public static final String COL_OWNER_HEADER = "owner_header";
    public static final String COL_ROOM_NAME = "room_name";
    public static final String COL_MEMBER_COUNT = "member_count";
    public static final String COL_ONLINE_NUMBER = "online_number";
    public static final String COL_SHOW_PHONE = "show_phone";
    public static final String COL_TYPE = "type";
    public static final String COL_UPDATE_TIME = "update_time";

    /**
     * The room id comes from the server and is not generated, so it must be set before the row is
     * saved.
     */
    @Column(name = COL_ROOM_ID, isId = true, autoGen = false)
    private long roomId;

    @Column(name = COL_OWNER_PHONE)
    private long ownerPhone;

    @Column(name = COL_OWNER_NAME)
    private String ownerName;

    @Column(name = COL_OWNER_HEADER)
    private String ownerHead;

    @Column(name = COL_ROOM_NAME)
    private String roomName;

    @Column(name = COL_MEMBER_COUNT)
    private int memberCount;

    @Column(name = COL_ONLINE_NUMBER)
    private int onlineNumber;

    @Column(name = COL_SHOW_PHONE)
    private boolean showPhone;

    @Column(name = COL_TYPE)
    private byte type;

    @Column(name = COL_UPDATE_TIME)
    private long updateTime;

    /**
     * isFirst has no Column annotation and is not persisted; it matters only to getViewType.
     */
    private boolean isFirst;

    public TalkieRoomDto() {
    }

    /**
     * A room built from a server message is always TYPE_ROOM. The type is assigned after setData,
     * which does not touch it.
     */
    public TalkieRoomDto(VMessage.Room room) {
        roomId = room.getRoomId();
        setData(room);
        type = TYPE_ROOM;
    }

    public void setData(VMessage.Room room) {
        // The owner's phone, name and head all come from the room's host attendee.
        ownerPhone = room.getHost().getPid();
        ownerName = room.getHost().getName();
        ownerHead = room.getHost().getHeadportraitId();
        roomName = room.getRoomName();
        memberCount = room.getAttendeeTotalNum();
        onlineNumber = room.getInRoomNum();
        showPhone = room.getShowPhone();
        updateTime = room.getUtcTime();
    }

    /**
     * Copies every persisted field except roomId and type, and leaves isFirst alone. Merging fresh
     * data into an existing object therefore keeps its identity and its invite-or-room kind.
     */
    public void setData(TalkieRoomDto room) {
        ownerPhone = room.getOwnerPhone();
        ownerName = room.getOwnerName();
        ownerHead = room.getOwnerHead();
        roomName = room.getRoomName();
        memberCount = room.getMemberCount();
        onlineNumber = room.getOnlineNumber();
        showPhone = room.isShowPhone();
        updateTime = room.getUpdateTime();
    }

    /**
     * Lists all ten persisted columns, including type and room_id, each paired with this object's
     * current value. Writing these pairs overwrites every stored column with this object's state.
     */
    public KeyValue[] getAllCols() {
        return new KeyValue[] {new KeyValue(COL_OWNER_PHONE, ownerPhone),
                new KeyValue(COL_OWNER_NAME, ownerName),
                new KeyValue(COL_OWNER_HEADER, ownerHead),
                new KeyValue(COL_ROOM_NAME, roomName),
                new KeyValue(COL_MEMBER_COUNT, memberCount),
                new KeyValue(COL_ONLINE_NUMBER, onlineNumber),
                new KeyValue(COL_SHOW_PHONE, showPhone),
                new KeyValue(COL_TYPE, type),
                new KeyValue(COL_UPDATE_TIME, updateTime),
                new KeyValue(COL_ROOM_ID, roomId),};
    }

    /**
     * Treats the room as created on the server only when it has a positive id. The default 0 and
     * any negative value mean no server id.
     */
    public boolean isServerSuccess() {
        return roomId > 0;
    }

    public boolean isInviteRoom() {
        return type == TYPE_INVITE;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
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

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getOwnerHead() {
        return ownerHead;
    }

    public void setOwnerHead(String ownerHead) {
        this.ownerHead = ownerHead;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getOnlineNumber() {
        return onlineNumber;
    }

    public void setOnlineNumber(int onlineNumber) {
        this.onlineNumber = onlineNumber;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isShowPhone() {
        return showPhone;
    }

    public void setShowPhone(boolean showPhone) {
        this.showPhone = showPhone;
    }

    /**
     * Unlike isShowPhone, which returns the raw stored flag, this also returns true whenever the
     * signed-in user owns the room.
     */
    public boolean showPhone() {
        return UserSession.getMobile() == ownerPhone || showPhone;
    }

    /**
     * The signed-in user is host when their mobile equals ownerPhone.
     */
    public boolean isHost() {
        return UserSession.getMobile() == ownerPhone;
    }

    public String getShowRoomName() {
        // Display naming is delegated to TalkieRoomHelper, using the room name, owner phone and
        // owner name.
        return TalkieRoomHelper.getRoomDisplayName(roomName, ownerPhone, ownerName);
    }

    @Override
    public int getViewType() {
        // The invite check comes first, so an invite with isFirst set still gets the invite
        // layout. Only rooms can use the top layout.
        if(isInviteRoom())
            return VIEW_TYPE_INVITE;
        if(isFirst())
            return VIEW_TYPE_ROOM_TOP;
        return VIEW_TYPE_ROOM;
    }

    @Override
    public String toString() {
        // Starts with a newline so that logged lists print one room per line.
        return "\n" + "TalkieRoomDto{" +
                "roomId=" + roomId +
                ", ownerPhone=" + ownerPhone +
                ", ownerName='" + ownerName + '\'' +
                ", ownerHead='" + ownerHead + '\'' +
                ", roomName='" + roomName + '\'' +
                ", memberCount=" + memberCount +
                ", onlineNumber=" + onlineNumber +
                ", showPhone=" + showPhone +
                ", type=" + type +
                ", updateTime=" + updateTime +
                ", isFirst=" + isFirst +
                '}';
    }
}
