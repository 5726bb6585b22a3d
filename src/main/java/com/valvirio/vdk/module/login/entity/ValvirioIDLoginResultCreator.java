/*
 * Restores ValvirioIDLoginResult objects from a Parcel and allocates typed arrays of them.
 */
package com.valvirio.vdk.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator behind ValvirioIDLoginResult.CREATOR; builds the subclass, not the parent type.
 */
final class ValvirioIDLoginResultCreator implements Parcelable.Creator<ValvirioIDLoginResult> {
    @Override
    public ValvirioIDLoginResult createFromParcel(Parcel source) {
        // The Parcel constructor reads the PwdLoginResult fields before the mobiles list.
        return new ValvirioIDLoginResult(source);
    }

    @Override
    public ValvirioIDLoginResult[] newArray(int size) {
        return new ValvirioIDLoginResult[size];
    }
}
