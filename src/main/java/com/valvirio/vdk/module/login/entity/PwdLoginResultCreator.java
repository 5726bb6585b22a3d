/*
 * Recreates PwdLoginResult objects from a Parcel through the protected constructor and builds
 * typed arrays of them for the framework.
 */
package com.valvirio.vdk.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class PwdLoginResultCreator implements Parcelable.Creator<PwdLoginResult> {
    @Override
    public PwdLoginResult createFromParcel(Parcel source) {
        return new PwdLoginResult(source);
    }

    @Override
    public PwdLoginResult[] newArray(int size) {
        return new PwdLoginResult[size];
    }
}
