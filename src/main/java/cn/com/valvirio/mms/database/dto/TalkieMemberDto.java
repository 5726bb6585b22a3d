/*
 * Represents one member of a talkie room, stored in talkie_members under an id the database
 * generates. setData copies the phone, name, head file id, host flag and in-room flag from a
 * server Attendee. It also derives a sort label from the pinyin of the nickname. The
 * ContactsBaseVO overrides expose phone, resolved name, sort label and head, which lets members
 * appear in contact-style lists. isSpeaking, isSelect and type carry no Column annotation, so they
 * are never persisted. The int constructor sets only type and leaves every member field at its
 * default.
 */
package cn.com.valvirio.mms.database.dto;

import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.StringUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "talkie_members")
public class TalkieMemberDto extends ContactsBaseVO {

    public static final String COL_ID = "_id";
    public static final String COL_ROOM_ID = "room_id";
    public static final String COL_PHONE = "phone";
    public static final String COL_NICKNAME = "nickname";
    public static final String COL_NAME_LABEL = "name_label";
    public static final String COL_HEAD_FILE_ID = "head_file_id";
    public static final String COL_INTO_TIME = "into_time";
    public static final String COL_HOST = "host";
    public static final String COL_IN_ROOM = "is_in_room";

    /**
     * Because TYPE_MEMBER is 0, which is also the field's default, objects built by every
     * constructor except the int one are members.
     */
    public static final int TYPE_MEMBER = 0;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_DEL = 2;

    /**
     * Marked isId without autoGen = false, so the database assigns the value on insert and a new
     * object holds 0 until then.
     */
    @Column(name = COL_ID, isId = true)
    private int id;
    @Column(name = COL_ROOM_ID)
    private long roomId;
    @Column(name = COL_PHONE)
    private long phone;
    @Column(name = COL_NICKNAME)
    private String nickname;
    @Column(name = COL_NAME_LABEL)
    private String nameLabel;
    @Column(name = COL_HEAD_FILE_ID)
    private String headFileId;
    @Column(name = COL_INTO_TIME)
    private long intoTime;
    @Column(name = COL_HOST)
    private boolean isHost;
    @Column(name = COL_IN_ROOM)
    private boolean isInRoom;

    private boolean isSpeaking;
    private boolean isSelect;

    private int type;

    public TalkieMemberDto() {
    }

    public TalkieMemberDto(int type) {
        this.type = type;
    }

    /**
     * roomId is set here because the Attendee does not carry it, and setData leaves it alone.
     */
    public TalkieMemberDto(long roomId, VMessage.Attendee attendee) {
        this.roomId = roomId;
        setData(attendee);
    }

    public void setData(VMessage.Attendee attendee) {
        phone = attendee.getPid();
        nickname = attendee.getName();
        // The label goes nickname → pinyin → sort label. setNickname does not recompute it, so
        // changing the name that way leaves a stale sort label.
        nameLabel = StringUtils.toSortLabel(StringUtils.toPinyin(nickname));
        headFileId = attendee.getHeadportraitId();
        isHost = attendee.getIsHost();
        isInRoom = attendee.getInRoom();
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

    public long getPhone() {
        return phone;
    }

    public void setPhone(long phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNameLabel() {
        return nameLabel;
    }

    public void setNameLabel(String nameLabel) {
        this.nameLabel = nameLabel;
    }

    public String getHeadFileId() {
        return headFileId;
    }

    public void setHeadFileId(String headFileId) {
        this.headFileId = headFileId;
    }

    public boolean isHost() {
        return isHost;
    }

    public void setHost(boolean host) {
        isHost = host;
    }

    public boolean isInRoom() {
        return isInRoom;
    }

    public void setInRoom(boolean inRoom) {
        isInRoom = inRoom;
    }

    public int getType() {
        return type;
    }

    public long getIntoTime() {
        return intoTime;
    }

    public void setIntoTime(long intoTime) {
        this.intoTime = intoTime;
    }

    public boolean isSpeaking() {
        return isSpeaking;
    }

    public void setSpeaking(boolean speaking) {
        isSpeaking = speaking;
    }

    @Override
    public boolean isValvirioUser() {
        // Every room member counts as a Valvirio user.
        return true;
    }

    @Override
    public String getContactName() {
        // The display name comes from UserSession.resolveContactName, given the phone as a string
        // and the server nickname.
        return UserSession.resolveContactName(String.valueOf(phone), nickname);
    }

    @Override
    public String getDisplayMobile() {
        // The phone is shown as plain decimal digits with no formatting.
        return String.valueOf(phone);
    }

    @Override
    public String getSortLabel() {
        return nameLabel;
    }

    @Override
    public String getHead() {
        return headFileId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        // The leading newline puts each member on its own line when a list is logged. The output
        // omits nameLabel, intoTime and the unpersisted flags.
        return "\n" + "TalkieMemberDto{" +
                "id=" + id +
                ", roomId=" + roomId +
                ", phone=" + phone +
                ", nickname='" + nickname + '\'' +
                ", headFileId='" + headFileId + '\'' +
                ", isHost=" + isHost +
                ", isInRoom=" + isInRoom +
                '}';
    }
}
