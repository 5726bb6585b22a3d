package com.valvirio.vdk.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvirio.vdk.support.entity.NetSDKBaseResult;

/**
 * 通过手机号获取vargoid
 */
public class GetValvirioIDByMobileResult extends NetSDKBaseResult {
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
     * The parent's fields are written first; valvirioId must follow them here and in the Parcel
     * constructor, in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.valvirioId);
    }

    public GetValvirioIDByMobileResult() {
    }

    protected GetValvirioIDByMobileResult(Parcel in) {
        super(in);
        this.valvirioId = in.readString();
    }

    public static final Parcelable.Creator<GetValvirioIDByMobileResult> CREATOR = new GetValvirioIDByMobileResultCreator();
}
