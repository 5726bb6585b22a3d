/*
 * Holds a group id, text content, longitude and latitude kept as strings, a date id, a list of
 * selected share paths and a CircleEventDto, plus a text-only display flag. It is a Serializable
 * list item with a fixed view type. Equality and hashing cover the seven data fields but not the
 * text-only flag, so two entities that differ only in that flag are equal.
 */
package cn.com.valvirio.mms.entity;

import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.CircleEventDto;

import java.io.Serializable;
import java.util.ArrayList;

public class CircleLocThemeEntity extends ListItem implements Serializable {
    private String groupId;
    private String content;
    private String longitude;
    private String latitude;
    private String dateId;
    private ArrayList<String> shareSelectedPath;
    private CircleEventDto circleEventDto;

    /*用于表示显示的只有文字**/
    private boolean shareWordsOnly;

    public CircleEventDto getCircleEventDto() { return circleEventDto; }

    public void setCircleEventDto(CircleEventDto circleEventDto) { this.circleEventDto = circleEventDto; }

    public String getGroupId() { return groupId; }

    public void setGroupId(String groupId) { this.groupId = groupId; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content;}

    public String getLongitude() { return longitude; }

    public void setLongitude(String longitude) {  this.longitude = longitude; }

    public String getLatitude() { return latitude; }

    public void setLatitude(String latitude) {  this.latitude = latitude; }

    public String getDateId() { return dateId; }

    public void setDateId(String dateId) { this.dateId = dateId; }

    public ArrayList<String> getShareSelectedPath() { return shareSelectedPath; }

    public void setShareSelectedPath(ArrayList<String> shareSelectedPath) { this.shareSelectedPath = shareSelectedPath;
    }

    public boolean isShareWordsOnly() { return shareWordsOnly; }

    public void setShareWordsOnly(boolean shareWordsOnly) { this.shareWordsOnly = shareWordsOnly; }

    /**
     * Every instance reports view type 0, whatever its content.
     */
    @Override
    public int getViewType() { return 0; }

    /**
     * Leaves out shareWordsOnly, so the printed form does not show the text-only flag.
     */
    @Override
    public String toString() {
        return "CircleLocThemeEntity{" +
                "groupId='" + groupId + '\'' +
                ", content='" + content + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", dateId='" + dateId + '\'' +
                ", shareSelectedPath=" + shareSelectedPath +
                ", circleEventDto=" + circleEventDto +
                '}';
    }

    /**
     * Requires all seven compared fields of this object to be non-null, since each one is
     * dereferenced; a null field on the other object just makes the result false.
     * shareSelectedPath is compared element by element in order, and the instanceof test lets
     * subclasses compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CircleLocThemeEntity)) return false;

        CircleLocThemeEntity that = (CircleLocThemeEntity) o;

        if (!groupId.equals(that.groupId)) return false;
        if (!content.equals(that.content)) return false;
        if (!longitude.equals(that.longitude)) return false;
        if (!latitude.equals(that.latitude)) return false;
        if (!dateId.equals(that.dateId)) return false;
        if (!shareSelectedPath.equals(that.shareSelectedPath)) return false;
        return circleEventDto.equals(that.circleEventDto);

    }

    /**
     * Combines the same seven fields with the usual multiply-by-31 chain, so equal objects hash
     * alike; it also needs every one of them to be non-null.
     */
    @Override
    public int hashCode() {
        int result = groupId.hashCode();
        result = 31 * result + content.hashCode();
        result = 31 * result + longitude.hashCode();
        result = 31 * result + latitude.hashCode();
        result = 31 * result + dateId.hashCode();
        result = 31 * result + shareSelectedPath.hashCode();
        result = 31 * result + circleEventDto.hashCode();
        return result;
    }
}
