/*
 * Maps one row of the xUtils table "circles_big_img_detail", which holds the large and original
 * image references for one image of a shared post. Each row also keeps the image's like count,
 * like flag, comment list and date id. Every value except the id is kept as a string, including
 * likeCount and isLike, so callers convert them themselves. The class only holds data: getters and
 * setters plus a fixed view type of 0 for ListItem.
 */
package cn.com.valvirio.mms.database.dto;

import cn.com.valvirio.mms.core.ListItem;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "circles_big_img_detail")
public class CircleBigImgDetailDto extends ListItem {

    public static final String COL_ID = "_id";
    public static final String COL_GROUP_ID = "group_id";
    public static final String COL_SHARE_ID = "share_id";
    public static final String COL_IMG_LIST_ID = "img_list_id";
    public static final String COL_BIG_IMG = "big_img";
    public static final String COL_ORIGIN_IMG = "original_img";
    public static final String COL_LIKE_COUNT = "like_count";
    public static final String COL_IS_LIKE = "is_like";
    public static final String COL_COM_LIST = "com_list";
    public static final String COL_DATE_ID = "date_id";
    public static final String COL_LOCAL_MOBILE = "local_mobile";

    /**
     * _id is the table's primary key through isId; the other fields map to plain columns of the
     * same names as the constants.
     */
    @Column(name = COL_ID, isId = true) private int id;
    @Column(name = COL_GROUP_ID) private String groupId;
    @Column(name = COL_SHARE_ID) private String shareId;
    @Column(name = COL_IMG_LIST_ID) private String imgListId;
    @Column(name = COL_BIG_IMG) private String bigImg;
    @Column(name = COL_ORIGIN_IMG) private String originalImg;
    /**
     * The like count is text, so any ordering on this column in SQL compares strings, putting "10"
     * before "9".
     */
    @Column(name = COL_LIKE_COUNT) private String likeCount;
    /**
     * The like flag is a string rather than a boolean, so its accepted values are whatever callers
     * agree to write.
     */
    @Column(name = COL_IS_LIKE) private String isLike;
    @Column(name = COL_COM_LIST) private String comList;
    @Column(name = COL_DATE_ID) private String dateId;
    @Column(name = COL_LOCAL_MOBILE) private String localMobile;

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

    public String getImgListId() {
        return imgListId;
    }

    public void setImgListId(String imgListId) {
        this.imgListId = imgListId;
    }

    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public String getOriginalImg() {
        return originalImg;
    }

    public void setOriginalImg(String originalImg) {
        this.originalImg = originalImg;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getComList() {
        return comList;
    }

    public void setComList(String comList) {
        this.comList = comList;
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
     * Returns the constant 0, which is not stored in any field or column.
     */
    @Override
    public int getViewType() {
        return 0;
    }
}
