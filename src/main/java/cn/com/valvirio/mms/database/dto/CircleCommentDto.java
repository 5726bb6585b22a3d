/*
 * Maps one comment row on a shared post to the xUtils table "circles_comment": writer and target
 * phones, text, an int comment type, an optional image reference, a read flag and two date fields.
 * The isRead initializer makes every instance created in code start at 1, while commentType starts
 * at 0. The class holds data only; besides getters and setters it fixes the view type reported to
 * ListItem at 0.
 */
package cn.com.valvirio.mms.database.dto;

import cn.com.valvirio.mms.core.ListItem;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "circles_comment")
public class CircleCommentDto extends ListItem {

    public static final String COL_ID = "_id";
    public static final String COL_GROUP_ID = "group_id";
    public static final String COL_SHARE_ID = "share_id";
    public static final String COL_USER_MOBILE = "user_mobile";
    public static final String COL_TARGET_MOBILE = "target_mobile";
    public static final String COL_CONTENT = "content";
    public static final String COL_COMMENT_TYPE = "comment_type";
    public static final String COL_IMG_LIST_ID = "img_list_id";
    public static final String COL_SMALL_IMG = "small_img";
    public static final String COL_IS_READ = "is_read";
    public static final String COL_DATE_ID = "date_id";
    public static final String COL_DATE = "date";
    public static final String COL_LOCAL_MOBILE = "local_mobile";

    @Column(name = COL_ID, isId = true) private int id;
    @Column(name = COL_GROUP_ID) private String groupId;
    @Column(name = COL_SHARE_ID) private String shareId;
    @Column(name = COL_USER_MOBILE) private String userMobile;
    @Column(name = COL_TARGET_MOBILE) private String targetMobile;
    @Column(name = COL_CONTENT) private String content;
    /**
     * No comment type codes are defined in this class, so 0 is only the default and has no meaning
     * here.
     */
    @Column(name = COL_COMMENT_TYPE) private int commentType;
    @Column(name = COL_DATE_ID) private String dateId;
    @Column(name = COL_IMG_LIST_ID) private String imgListId;
    @Column(name = COL_SMALL_IMG) private String smallImg;
    @Column(name = COL_DATE) private String date;
    /**
     * The initializer applies only to objects created in code; changing it does not alter rows
     * already stored.
     */
    @Column(name = COL_IS_READ) private int isRead = 1;
    @Column(name = COL_LOCAL_MOBILE) private String localMobile;

    private int viewType;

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

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getTargetMobile() {
        return targetMobile;
    }

    public void setTargetMobile(String targetMobile) {
        this.targetMobile = targetMobile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImgListId() {
        return imgListId;
    }

    public void setImgListId(String imgListId) {
        this.imgListId = imgListId;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    /**
     * The stored value does not reach ListItem consumers, because getViewType below returns 0
     * whatever was set here.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getDateId() {
        return dateId;
    }

    public void setDateId(String dateId) {
        this.dateId = dateId;
    }

    public String getLocalMobile() {
        return localMobile;
    }

    public void setLocalMobile(String localMobile) {
        this.localMobile = localMobile;
    }

    /**
     * Returns the constant 0 rather than the viewType field, so every comment reports the same
     * view type.
     */
    @Override
    public int getViewType() {
        return 0;
    }
}
