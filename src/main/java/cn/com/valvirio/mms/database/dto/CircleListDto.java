package cn.com.valvirio.mms.database.dto;

import cn.com.valvirio.mms.core.ListItem;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 圈子（相册）列表DTO。view_type 是列表中的分区和行类型，也就是 getViewType 的值。
 */
@Table(name = "circles_list")
public class CircleListDto extends ListItem {
    public final static String COL_ID = "_id";
    public final static String COL_GROUP_ID = "group_id";
    public final static String COL_NAME = "name";
    public final static String COL_DATE = "date";
    public final static String COL_MOBILE = "mobile";
    public final static String COL_PIC = "pic";
    public final static String COL_STATUS = "status";
    public final static String COL_VIEW_TYPE = "view_type";
    public final static String COL_IS_OPEN = "is_open";
    public final static String COL_IS_PUSH = "is_push";
    public final static String COL_UPDATE_TIME = "update_time";
    public final static String COL_LOCAL_MOBILE = "local_mobile";

    @Column(isId = true, name = COL_ID)
    private int id;

    @Column(name = COL_GROUP_ID)
    private String groupId;//相册id

    @Column(name = COL_NAME)
    private String name;

    @Column(name = COL_DATE)
    private String date;//创建时间 yyyy-MM-dd HH:mm:ss

    @Column(name = COL_MOBILE)
    private String mobile;//创建者

    @Column(name = COL_PIC)
    private String pic;//封面文件id

    @Column(name = COL_STATUS)
    private String status;

    @Column(name = COL_VIEW_TYPE)
    private int viewType;

    @Column(name = COL_IS_OPEN)
    private String isOpen;

    @Column(name = COL_IS_PUSH)
    private String isPush;

    /**
     * Zero-padded "yyyy-MM-dd HH:mm:ss", so ordering the text orders the time.
     */
    @Column(name = COL_UPDATE_TIME)
    private String updateTime;

    @Column(name = COL_LOCAL_MOBILE)
    private String localMobile;//所属的本机账号

    /**
     * Screen state only, not stored: a section header showing "more", a checked row.
     */
    private boolean more;
    private boolean checked;

    @Override
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getIsPush() {
        return isPush;
    }

    public void setIsPush(String isPush) {
        this.isPush = isPush;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getLocalMobile() {
        return localMobile;
    }

    public void setLocalMobile(String localMobile) {
        this.localMobile = localMobile;
    }

    public boolean getMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "CircleListDto{" +
                "id=" + id +
                ", groupId='" + groupId + '\'' +
                ", name='" + name + '\'' +
                ", status='" + status + '\'' +
                ", viewType=" + viewType +
                ", localMobile='" + localMobile + '\'' +
                '}';
    }
}
