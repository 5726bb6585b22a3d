/*
 * Holds one phone number with its type string, plus the isCur and isVUser flags, for display as a
 * list item of view type 0.
 */
package cn.com.valvirio.mms.entity;

import cn.com.valvirio.mms.core.ListItem;

import java.io.Serializable;

public class DetailNumEntity extends ListItem implements Serializable {
    private String type;
    private String phone;
    private boolean isCur;
    private boolean isVUser;

    /**
     * Leaves type and phone null and both flags false until set.
     */
    public DetailNumEntity() { }
    public DetailNumEntity(String type, String phone) {
        this.type = type;
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isCur() { return isCur; }

    public void setCur(boolean cur) { isCur = cur; }

    public boolean isVUser() { return isVUser; }

    public void setVUser(boolean VUser) { isVUser = VUser; }

    /**
     * Prints all four fields. String values are quoted, so a null phone prints as phone='null'.
     */
    @Override
    public String toString() {
        return "DetailNumEntity{" +
                "type='" + type + '\'' +
                ", phone='" + phone + '\'' +
                ", isCur=" + isCur +
                ", isVUser=" + isVUser +
                '}';
    }

    /**
     * Fixed at 0 for every instance.
     */
    @Override
    public int getViewType() { return 0; }
}
