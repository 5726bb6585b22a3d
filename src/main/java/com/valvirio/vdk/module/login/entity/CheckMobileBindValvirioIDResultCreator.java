package com.valvirio.vdk.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator behind CheckMobileBindValvirioIDResult.CREATOR; reads through the protected constructor,
 * which reads the base fields first.
 */
final class CheckMobileBindValvirioIDResultCreator implements Parcelable.Creator<CheckMobileBindValvirioIDResult> {
    @Override
    public CheckMobileBindValvirioIDResult createFromParcel(Parcel source) {
        return new CheckMobileBindValvirioIDResult(source);
    }

    @Override
    public CheckMobileBindValvirioIDResult[] newArray(int size) {
        return new CheckMobileBindValvirioIDResult[size];
    }
}
