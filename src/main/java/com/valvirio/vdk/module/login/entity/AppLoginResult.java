/*
 * Carries the outcome of an app login: a result code, a login type and an optional PwdLoginResult
 * with the account details. The two public constructors build it directly. writeToParcel writes
 * the three fields, and CREATOR, backed by AppLoginResultCreator, rebuilds them through the
 * protected Parcel constructor in the same order.
 */
package com.valvirio.vdk.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvirio.vdk.base.entity.BaseEntity;

/**
 * App登录结果，包含vargo登录结果
 */
public class AppLoginResult extends BaseEntity {

    // app登录结果，-1：登录异常
    private int mAppLoginResult;
    // 登录类型
    private int mLoginType;

    /**
     * May be null; writeParcelable and readParcelable carry null through. Because the concrete
     * class name is written, a MobileLoginResult or ValvirioIDLoginResult stored here comes back
     * as that subclass.
     */
    private PwdLoginResult mValvirioLoginResult;

    /**
     * Only the result code is set here; the login type stays 0 and the valvirio result stays null, so
     * callers of getValvirioLoginResult must handle null.
     */
    public AppLoginResult(int appLoginResult) {
        mAppLoginResult = appLoginResult;
    }

    /**
     * 构造AppLoginResult实例
     *
     * @param appLoginResult 登录结果，-1表示登录异常
     * @param loginType      登录类型
     * @param loginResult    vargo结果
     */
    public AppLoginResult(int appLoginResult, int loginType, PwdLoginResult loginResult) {
        this.mAppLoginResult = appLoginResult;
        this.mLoginType = loginType;
        this.mValvirioLoginResult = loginResult;
    }

    public int getAppLoginResult() {
        return mAppLoginResult;
    }

    public void setAppLoginResult(int appLoginResult) {
        mAppLoginResult = appLoginResult;
    }

    public int getLoginType() {
        return mLoginType;
    }

    public void setLoginType(int loginType) {
        mLoginType = loginType;
    }

    public PwdLoginResult getValvirioLoginResult() {
        return mValvirioLoginResult;
    }

    public void setValvirioLoginResult(PwdLoginResult valvirioLoginResult) {
        mValvirioLoginResult = valvirioLoginResult;
    }

    /**
     * Only -1 counts as an error; 0 and every other code return false.
     */
    public boolean isError() {
        return mAppLoginResult == -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is int, int, parcelable, and the Parcel constructor must read the fields in
        // exactly this order.
        dest.writeInt(this.mAppLoginResult);
        dest.writeInt(this.mLoginType);
        dest.writeParcelable(this.mValvirioLoginResult, flags);
    }

    protected AppLoginResult(Parcel in) {
        this.mAppLoginResult = in.readInt();
        this.mLoginType = in.readInt();
        this.mValvirioLoginResult = in.readParcelable(PwdLoginResult.class.getClassLoader());
    }

    public static final Parcelable.Creator<AppLoginResult> CREATOR = new AppLoginResultCreator();
}
