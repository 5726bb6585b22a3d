/*
 * Maps one member of a group chat room to the xUtils table "group_member" and also serves as a
 * sortable contact list item. Both filling constructors take phone, name and head image id from a
 * VMessage.Attendee. They derive memberLabel from the name UserSession resolves for that phone,
 * turned into pinyin and then into a sort label. viewType, type and isGroupLast carry no @Column,
 * so they exist only in memory and are set through setFirst, setType and setGroupLast.
 */
package cn.com.valvirio.mms.database.dto;

import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.StringUtils;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 群聊成员实体
 */
@Table(name = "group_member")
public class ChatMemberDto extends ContactsBaseVO implements Serializable {

    public static final String COL_ID = "_id";
    public static final String COL_ROOM_ID = "room_id";
    public static final String COL_MEMBER_PHONE = "phone";
    public static final String COL_NAME = "name";
    public static final String COL_ISHOST = "host";
    public static final String COL_MEMBER_LABEL = "member_label";

    public static final int MEMBER_INFO = 1;
    public static final int ADD_MEMBER = 2;
    public static final int DEL_MEMBER = 3;

    /**
     * setFirst writes one of these two values. isFirst only compares with VIEW_TYPE_TITLE, so a
     * new instance whose viewType is still 0 reports false.
     */
    public static final int VIEW_TYPE_TITLE = 100000000;
    public static final int VIEW_TYPE_CONTENT = 1000000001;

    @Column(name = COL_ID, isId = true) private int id;
    @Column(name = COL_ROOM_ID) private long roomId;
    /**
     * The phone is held as a long, so leading zeros or a plus sign cannot survive;
     * getDisplayMobile and the name lookups use its decimal string.
     */
    @Column(name = COL_MEMBER_PHONE) private long memberPhone;
    @Column(name = COL_NAME) private String memberName;
    @Column(name = "header_file_id") private String headerId;
    @Column(name = COL_ISHOST) private boolean isHost;
    @Column(name = COL_MEMBER_LABEL) private String memberLabel;

    private int viewType;
    private int type;
    private boolean isGroupLast;

    public ChatMemberDto() {
    }

    public ChatMemberDto(VMessage.Room room, VMessage.Attendee attendee, boolean isHost) {
        this.roomId = room.getRoomId();
        this.memberPhone = attendee.getPid();
        this.headerId = attendee.getHeadportraitId();
        this.isHost = isHost;
        this.memberName = attendee.getName();
        // The label comes from the same UserSession lookup that getContactName uses, so the sort
        // order follows the name shown for the member.
        memberLabel = StringUtils.toSortLabel(StringUtils.toPinyin(UserSession.resolveContactName(String.valueOf(memberPhone),memberName)));
    }

    public ChatMemberDto(long roomId, VMessage.Attendee attendee) {
        this.roomId = roomId;
        setData(attendee);
    }

    /**
     * Overwrites phone, name and head id from the attendee and always clears isHost, so a member
     * refreshed this way loses host status; roomId and id keep their values.
     */
    public void setData(VMessage.Attendee attendee){
        this.memberPhone = attendee.getPid();
        this.memberName = attendee.getName();
        this.isHost = false;
        this.headerId = attendee.getHeadportraitId();
        memberLabel = StringUtils.toSortLabel(StringUtils.toPinyin(UserSession.resolveContactName(String.valueOf(attendee.getPid()),attendee.getName())));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(long memberPhone) {
        this.memberPhone = memberPhone;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getHeaderId() {
        return headerId;
    }

    public void setHeaderId(String headerId) {
        this.headerId = headerId;
    }

    public boolean isHost() {
        return isHost;
    }

    public void setHost(boolean host) {
        isHost = host;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isGroupLast() {
        return isGroupLast;
    }

    public void setGroupLast(boolean groupLast) {
        isGroupLast = groupLast;
    }

    public String getMemberLabel() {
        return memberLabel;
    }

    public void setMemberLabel(String memberLabel) {
        this.memberLabel = memberLabel;
    }

    @Override
    public String getSortLabel() {
        // memberLabel must already be set, or this throws NullPointerException, as for an instance
        // built by the default constructor and never labelled; for example, a label "_" is
        // returned as "#".
        return memberLabel.replace('_','#');
    }

    @Override
    public String toString() {
        return "ChatMemberDto{" +
                "roomId=" + roomId +
                ", memberPhone=" + memberPhone +
                ", memberName='" + memberName + '\'' +
                ", headerId='" + headerId + '\'' +
                ", isHost=" + isHost +
                '}';
    }

    @Override
    public void setFirst(boolean first) {
        viewType = (first ? VIEW_TYPE_TITLE : VIEW_TYPE_CONTENT);
    }

    @Override
    public boolean isFirst() {
        return viewType == VIEW_TYPE_TITLE;
    }

    @Override
    public int getViewType() {
        return viewType;
    }


    @Override
    public String getContactName() {
        return UserSession.resolveContactName(String.valueOf(memberPhone),memberName);
    }

    @Override
    public String getDisplayMobile() {
        return String.valueOf(memberPhone);
    }

    @Override
    public String getHead() {
        return headerId;
    }

    @Override
    public boolean isValvirioUser() {
        return true;
    }
}
