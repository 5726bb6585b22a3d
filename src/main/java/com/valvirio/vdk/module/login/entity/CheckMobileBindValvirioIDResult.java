package com.valvirio.vdk.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvirio.vdk.support.entity.NetSDKBaseResult;

/**
 * 检测手机是否绑定了指定的vargo id
 */
public class CheckMobileBindValvirioIDResult extends NetSDKBaseResult {
    private String valvirioId;

    public String getValvirioId() {
        return valvirioId;
    }

    public void setValvirioId(String valvirioId) {
        this.valvirioId = valvirioId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Base fields go first and are read first by super(in); valvirioId must stay after them in both
     * methods or every value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.valvirioId);
    }

    public CheckMobileBindValvirioIDResult() {
    }

    protected CheckMobileBindValvirioIDResult(Parcel in) {
        super(in);
        this.valvirioId = in.readString();
    }

    public static final Parcelable.Creator<CheckMobileBindValvirioIDResult> CREATOR = new CheckMobileBindValvirioIDResultCreator();
}
