/*
 * Password-login result that adds a token and a mobile number to the NetSDKBaseResult fields.
 * MobileLoginResult and ValvirioIDLoginResult extend it and append their own data after these two
 * strings.
 */
package com.valvirio.vdk.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvirio.vdk.support.entity.NetSDKBaseResult;

/**
 * 密码登录结果
 */
public class PwdLoginResult extends NetSDKBaseResult {

    /**
     * vargotoken
     */
    private String valvirioToken;

    /**
     * 手机号
     */
    private String mobile;

    public String getValvirioToken() {
        return valvirioToken;
    }

    public void setValvirioToken(String valvirioToken) {
        this.valvirioToken = valvirioToken;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclasses call this first and write after it, so reordering or adding a write here
        // shifts every subclass read as well.
        super.writeToParcel(dest, flags);
        dest.writeString(this.valvirioToken);
        dest.writeString(this.mobile);
    }

    public PwdLoginResult() {
    }

    protected PwdLoginResult(Parcel in) {
        // The base result fields are read before valvirioToken and mobile, matching writeToParcel.
        super(in);
        this.valvirioToken = in.readString();
        this.mobile = in.readString();
    }

    /**
     * Builds a plain PwdLoginResult. A subclass parcel read through it would stop after mobile and
     * drop the subclass fields.
     */
    public static final Parcelable.Creator<PwdLoginResult> CREATOR = new PwdLoginResultCreator();
}
