/*
 * Reads a GetValvirioIDByMobileResult back out of a Parcel and makes typed arrays of it.
 */
package com.valvirio.vdk.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator behind GetValvirioIDByMobileResult.CREATOR; rebuilds the object through its protected
 * Parcel constructor.
 */
final class GetValvirioIDByMobileResultCreator implements Parcelable.Creator<GetValvirioIDByMobileResult> {
    @Override
    public GetValvirioIDByMobileResult createFromParcel(Parcel source) {
        return new GetValvirioIDByMobileResult(source);
    }

    @Override
    public GetValvirioIDByMobileResult[] newArray(int size) {
        // Every entry of the new array starts as null.
        return new GetValvirioIDByMobileResult[size];
    }
}
