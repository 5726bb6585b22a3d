/*
 * Holds a phone-account login result: the PwdLoginResult token and mobile plus the account id,
 * nickname, avatar and sex, all carried as strings through a Parcel. The parcel holds the
 * NetSDKBaseResult fields, then valvirioToken and mobile, then the four fields added here.
 */
package com.valvirio.vdk.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手机号帐号登录结果
 */
public class MobileLoginResult extends PwdLoginResult {
    private String valvirioId;//vargo账号
    private String nick;//昵称
    private String icon;//头像
    private String sex;//性别

    public String getValvirioId() {
        return valvirioId;
    }

    public void setValvirioId(String valvirioId) {
        this.valvirioId = valvirioId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings follow the parent's data in the order valvirioId, nick, icon, sex. A
        // new field must be appended at the same spot here and in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.valvirioId);
        dest.writeString(this.nick);
        dest.writeString(this.icon);
        dest.writeString(this.sex);
    }

    public MobileLoginResult() {
    }

    protected MobileLoginResult(Parcel in) {
        // super(in) consumes the parent's fields, so the reads below start at valvirioId.
        super(in);
        this.valvirioId = in.readString();
        this.nick = in.readString();
        this.icon = in.readString();
        this.sex = in.readString();
    }

    public static final Parcelable.Creator<MobileLoginResult> CREATOR = new MobileLoginResultCreator();
}
