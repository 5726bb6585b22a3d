/*
 * Maps one row of the circles_event table to an object that can also be shown in a list through
 * the inherited ListItem contract. Each @Column field names its column through a COL_ constant, so
 * query code elsewhere can use the same strings as the mapping. Counts and the like flag are
 * stored as strings, not numbers. equals and hashCode cover the same fields in the same order, so
 * equal objects hash alike. pic and url take part in neither.
 */
package cn.com.valvirio.mms.database.dto;

import cn.com.valvirio.mms.core.ListItem;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 朋友圈事件DTO
 */
@Table(name = "circles_event")
public class CircleEventDto extends ListItem implements Serializable {
    public final static String COL_ID = "_id";
    public final static String COL_SHARE_ID = "share_id";
    public final static String COL_DATE = "date";
    public final static String COL_USER_MOBILE = "user_mobile";
    public final static String COL_GROUP_NAME = "group_name ";
    public final static String COL_GROUP_ID = "group_id";
    public final static String COL_PIC = "pic";
    public final static String COL_TITLE = "title ";
    public final static String COL_LIKE_COUNT = "like_count";
    public final static String COL_IS_LIKE = "is_like";
    public final static String COL_COM_COUNT = "com_count";
    public final static String COL_LOCATION_NAME = "location_name";
	public static final String COL_URL = "url";
	public static final String COL_IMG_LIST = "img_list";
	public static final String COL_DATE_ID = "date_id";
    public static final String COL_LOCAL_MOBILE = "local_mobile";

    /**
     * Primary key. Unlike the msgId key of PushLogDto and the id key of SmsSynDto, autoGen is not
     * set to false here.
     */
    @Column(isId = true, name = COL_ID)
    private int id;
    @Column(name = COL_SHARE_ID)
    private String shareId;//分享id

    @Column(name = COL_DATE)
    private String date;//创建日期

    @Column(name = COL_USER_MOBILE)
    private String userMobile;//关联用户mobile

    @Column(name = COL_GROUP_NAME)
    private String groupName;//系列名称

    @Column(name = COL_GROUP_ID)
    private String groupId;//系列id

    @Column(name = COL_PIC)
    private String pic; //系列封面url

    @Column(name = COL_TITLE)
    private String title;//系列标题

    /**
     * likeCount and comCount are text, so arithmetic on them needs parsing first, and equals
     * compares them as text.
     */
    @Column(name = COL_LIKE_COUNT)
    private String likeCount;//喜欢的人数

    @Column(name = COL_IS_LIKE)
    private String isLike;

    @Column(name = COL_COM_COUNT)
    private String comCount;//评论数量统计

    @Column(name = COL_LOCATION_NAME)
    private String locationName;//地址数据
	
	@Column(name = COL_URL)
	private String url;
	
	@Column(name = COL_IMG_LIST)
	private String imgList;

	@Column(name = COL_DATE_ID)
	private String dateId;

    @Column(name = COL_LOCAL_MOBILE)
    private String localMobile;

    private int viewType;

    @Override
    public int getViewType() {
        // Returns 0 whatever viewType holds, so every event reports the same view type to ListItem
        // consumers.
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getComCount() {
        return comCount;
    }

    public void setComCount(String comCount) {
        this.comCount = comCount;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getImgList() {
		return imgList;
	}
	
	public void setImgList(String imgList) {
		this.imgList = imgList;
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

    @Override
	public boolean equals(Object o) {
		// The same reference is equal at once. instanceof also rejects null and any unrelated
		// type, while still letting a subclass instance be compared.
		if (this == o) return true;
		if (!(o instanceof CircleEventDto)) return false;

		CircleEventDto that = (CircleEventDto) o;

		// Primitive fields are compared first. The string fields after them are called without a
		// null check, except locationName, so each of them must be non-null on this object; a null
		// on the other object just gives false.
		if (viewType != that.viewType) return false;
        if (id != that.id) return false;
        if (!shareId.equals(that.shareId)) return false;
		if (!date.equals(that.date)) return false;
		if (!userMobile.equals(that.userMobile)) return false;
		if (!groupName.equals(that.groupName)) return false;
		if (!groupId.equals(that.groupId)) return false;
		if (!title.equals(that.title)) return false;
		if (!likeCount.equals(that.likeCount)) return false;
		if (!isLike.equals(that.isLike)) return false;
		if (!comCount.equals(that.comCount)) return false;
		// locationName may be null on either side; two null values match, and null never matches
		// a non-null value.
		if (locationName != null ? !locationName.equals(that.locationName) : that.locationName != null) return false;
        // imgList is compared as one whole string, so the same images written differently are not
        // equal.
        if (!imgList.equals(that.imgList)) return false;
		if (!dateId.equals(that.dateId)) return false;
        return localMobile.equals(that.localMobile);

    }

	@Override
	public int hashCode() {
		// Folds the fields with a multiplier of 31, starting from viewType, in the same order
		// equals compares them. A null locationName adds 0. As in equals, the other strings must
		// be non-null here.
		int result = viewType;
        result = 31 * result + id;
		result = 31 * result + shareId.hashCode();
		result = 31 * result + date.hashCode();
		result = 31 * result + userMobile.hashCode();
		result = 31 * result + groupName.hashCode();
		result = 31 * result + groupId.hashCode();
		result = 31 * result + title.hashCode();
		result = 31 * result + likeCount.hashCode();
		result = 31 * result + isLike.hashCode();
		result = 31 * result + comCount.hashCode();
		result = 31 * result + (locationName != null ? locationName.hashCode() : 0);
        result = 31 * result + imgList.hashCode();
		result = 31 * result + dateId.hashCode();
        result = 31 * result + localMobile.hashCode();
        return result;
	}
}
