/*
 * Stores one event line in a talkie room, such as a creation, join, leave, removal or admin
 * change, in talkie_room_msg under a string key. The five-argument constructor builds a new event.
 * It takes a random id and the current time, and builds the content from the resolved member name
 * followed by the caller's suffix. The name carries a "me" marker when it belongs to the signed-in
 * user. memberName is a mapped column that this constructor does not set.
 */
package cn.com.valvirio.mms.database.dto;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.MmsUtils;

import java.util.UUID;

import org.xutils.common.util.MD5;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "talkie_room_msg")
public class TalkieRoomMsgDto extends ListItem {

    public static final String COL_MSG_ID = "msg_id";
    public static final String COL_MSG_TIME = "msg_time";
    public static final String COL_MEMBER_NAME = "msg_member_name";
    public static final String COL_MSG_CONTENT = "talk_msg_content";
    public static final String COL_ROOM_ID = "room_id";

    public static final String COL_MSG_TYPE = "msg_type";
    public static final String COL_MSG_MOBILE = "msg_mobile";

    /**
     * These codes go in msg_type. The constructor stores whatever int it is given without checking
     * it against them.
     */
    public static final int TYPE_CREATE = 1;
    public static final int TYPE_JOIN = 2; //被邀请者加入
    public static final int TYPE_INTO = 3; //自己加入房间
    public static final int TYPE_LEAVE = 4; //自己退出
    public static final int TYPE_EXIT = 5; //被管理者退出
    public static final int TYPE_REMOVED = 6; //移除某人出群
    public static final int TYPE_ADMIN = 7; //设置管理员

    /**
     * The key is not generated, so it must be set before saving. The no-arg constructor leaves it
     * null, while the event constructor fills it with the MD5 of a random UUID.
     */
    @Column(name = COL_MSG_ID, isId = true, autoGen = false)
    private String msgId; //md5(uuid)

    @Column(name = COL_ROOM_ID)
    private long roomId;

    @Column(name = COL_MSG_TIME)
    private long msgTime;

    @Column(name = COL_MEMBER_NAME)
    private String memberName; //房间的成员名称

    @Column(name = COL_MSG_CONTENT)
    private String msgContent;

    @Column(name = COL_MSG_TYPE)
    private int msgType;

    @Column(name = COL_MSG_MOBILE)
    private long msgMobile;

    public TalkieRoomMsgDto() {
    }

    public TalkieRoomMsgDto(long roomId, String msgSuffix, long mobile, String attendeeName, int type) {
        this.msgId = MD5.md5(UUID.randomUUID().toString());
        this.roomId = roomId;
        // The time is taken from the device clock in milliseconds when the object is built, not
        // from the server.
        this.msgTime = System.currentTimeMillis();
        String name = UserSession.resolveContactName(String.valueOf(mobile), attendeeName);
        // For the signed-in user's own mobile and a resolved name "A", the content becomes "A(" +
        // the text_me string + ")". Anyone else gets just "A". The suffix is then appended
        // directly, so it must bring its own spacing.
        this.msgContent = mobile == UserSession.getMobile() ? name + "(" + MmsUtils.getString(R.string.text_me) + ")" : name;
        this.msgContent += msgSuffix;
        this.msgMobile = mobile;
        this.msgType = type;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public long getMsgMobile() {
        return msgMobile;
    }

    public void setMsgMobile(long msgMobile) {
        this.msgMobile = msgMobile;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public int getViewType() {
        // Every room event uses a single list layout, view type 0.
        return 0;
    }
}
