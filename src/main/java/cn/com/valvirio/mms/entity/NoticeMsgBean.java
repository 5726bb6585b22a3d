/*
 * Describes a notice sender by a phone number plus string and image resource ids. showName
 * resolves the display name through a Context, and getDefHead supplies a fixed mipmap icon.
 */
package cn.com.valvirio.mms.entity;

import android.content.Context;

import cn.com.valvirio.mms.R;

import org.xutils.common.util.LogUtil;

public class NoticeMsgBean {
    private String phone;  //地址
    private int nameResId; //名称的id
    private int headResId; //头像的id

    /**
     * Assigns through the setters, so anything a setter later checks applies to construction as
     * well.
     */
    public NoticeMsgBean(String phone, int nameResId, int headResId) {
        setPhone(phone);
        setNameResId(nameResId);
        setHeadResId(headResId);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getNameResId() {
        return nameResId;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }

    public int getHeadResId() {
        return headResId;
    }

    public void setHeadResId(int headResId) {
        this.headResId = headResId;
    }

    /**
     * Falls back to the phone number when nameResId is -1 or when the lookup throws, for example
     * for an id missing from the resources. The exception is only logged.
     */
    public String showName(Context context) {
        String name = phone;
        try {
            if (nameResId != -1)
                name = context.getString(nameResId);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return name;
    }

    @Override
    public String toString() {
        return "NoticeMsgBean{" +
                "phone=" + phone +
                ", nameResId=" + nameResId +
                ", headResId=" + headResId +
                '}';
    }

    /**
     * Static, so a default icon is available without any instance.
     */
    public static int getDefHead() {
        return R.mipmap.ic_msg_notice;
    }
}
