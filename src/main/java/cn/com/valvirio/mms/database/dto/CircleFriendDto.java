/*
 * Maps one row of circles_friend and lets the same object be passed between Android components as
 * a Parcelable. The parcel carries only groupId, mobile, status and localMobile. writeToParcel
 * writes them and the Parcel constructor reads them back in the same order, so _id and viewType
 * come out as 0 after a round trip. Unlike CircleEventDto, the view type here is a stored column
 * with a setter.
 */
package cn.com.valvirio.mms.database.dto;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.valvirio.mms.core.ListItem;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 朋友圈 好友信息
 */
@Table(name = "circles_friend" )
public class CircleFriendDto extends ListItem implements Parcelable {
    public final static String COL_ID = "_id";
    public final static String COL_GROUP_ID = "group_id ";
    public final static String COL_MOBILE = "mobile";
    public static final String COL_STATUS = "status";
    public static final String COL_LOCAL_MOBILE = "local_mobile";
    public static final String COL_VIEW_TYPE = "view_type";

    @Column(name=COL_ID, isId=true)
    private int _id;

    @Column(name=COL_GROUP_ID)
    private String groupId;

    @Column(name=COL_MOBILE)
    private String mobile;

    @Column(name=COL_STATUS)
    private String status;

    @Column(name=COL_LOCAL_MOBILE)
    private String localMobile;

    /**
     * Persisted and returned by getViewType, so whatever setViewType stored is read back after a
     * database load.
     */
    @Column(name=COL_VIEW_TYPE)
    private int viewType;


    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getLocalMobile() {
        return localMobile;
    }

    public void setLocalMobile(String localMobile) {
        this.localMobile = localMobile;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument one, so it has to be
     * written out for code that builds empty instances.
     */
    public CircleFriendDto(){}

    /**
     * The Parcelable contract looks up this static CREATOR to rebuild instances. newArray only
     * sizes the array and leaves every slot null.
     */
    public static final Creator<CircleFriendDto> CREATOR = new Creator<CircleFriendDto>() {
        @Override
        public CircleFriendDto createFromParcel(Parcel in) {
            return new CircleFriendDto(in);
        }

        @Override
        public CircleFriendDto[] newArray(int size) {
            return new CircleFriendDto[size];
        }
    };

    /**
     * Reads must match writeToParcel in order and count. A field added to one method must be added
     * to the other, or later fields read the wrong values.
     */
    protected CircleFriendDto(Parcel in) {
        groupId = in.readString();
        mobile = in.readString();
        status = in.readString();
        localMobile = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(mobile);
        dest.writeString(status);
        dest.writeString(localMobile);
    }
}
