package cn.com.valvirio.mms.database.dto;

import cn.com.valvirio.mms.core.ListItem;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 圈子消息DTO（邀请、申请和通知）。_id 是本地主键，id 是服务器的消息id。
 */
@Table(name = "circles_message")
public class CircleMessageDto extends ListItem {
    public final static String COL_ID = "_id";
    public final static String COL_MSG_ID = "id";
    public final static String COL_GROUP_ID = "group_id";
    public final static String COL_GROUP_NAME = "group_name";
    public final static String COL_MOBILE = "mobile";
    public final static String COL_TYPE = "type";
    public final static String COL_STATUS = "status";
    public final static String COL_IS_OK = "is_ok";
    public final static String COL_DATE = "date";
    public final static String COL_IS_READ = "is_read";
    public final static String COL_VIEW_TYPE_STATUS = "view_type_status";
    public final static String COL_LOCAL_MOBILE = "local_mobile";

    @Column(isId = true, name = COL_ID)
    private int _id;

    @Column(name = COL_MSG_ID)
    private String id;

    @Column(name = COL_GROUP_ID)
    private String groupId;

    @Column(name = COL_GROUP_NAME)
    private String groupName;

    @Column(name = COL_MOBILE)
    private String mobile;

    @Column(name = COL_TYPE)
    private String type;

    @Column(name = COL_STATUS)
    private String status;

    @Column(name = COL_IS_OK)
    private String isOK;

    @Column(name = COL_DATE)
    private String date;

    /**
     * 1 is unread and 0 read, the reverse of circle comments.
     */
    @Column(name = COL_IS_READ)
    private int isRead;

    /**
     * Which message list the row belongs to; CircleMessageDao.updateMessage moves it to 1.
     */
    @Column(name = COL_VIEW_TYPE_STATUS)
    private int viewTypeStatus;

    @Column(name = COL_LOCAL_MOBILE)
    private String localMobile;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsOK() {
        return isOK;
    }

    public void setIsOK(String isOK) {
        this.isOK = isOK;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getViewTypeStatus() {
        return viewTypeStatus;
    }

    public void setViewTypeStatus(int viewTypeStatus) {
        this.viewTypeStatus = viewTypeStatus;
    }

    public String getLocalMobile() {
        return localMobile;
    }

    public void setLocalMobile(String localMobile) {
        this.localMobile = localMobile;
    }

    @Override
    public String toString() {
        return "CircleMessageDto{" +
                "_id=" + _id +
                ", id='" + id + '\'' +
                ", groupId='" + groupId + '\'' +
                ", type='" + type + '\'' +
                ", status='" + status + '\'' +
                ", isRead=" + isRead +
                ", viewTypeStatus=" + viewTypeStatus +
                '}';
    }
}
