/*
 * Parcelable factory for MobileLoginResult: createFromParcel rebuilds one through the protected
 * Parcel constructor, and newArray sizes a typed array.
 */
package com.valvirio.vdk.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class MobileLoginResultCreator implements Parcelable.Creator<MobileLoginResult> {
    @Override
    public MobileLoginResult createFromParcel(Parcel source) {
        return new MobileLoginResult(source);
    }

    @Override
    public MobileLoginResult[] newArray(int size) {
        return new MobileLoginResult[size];
    }
}
