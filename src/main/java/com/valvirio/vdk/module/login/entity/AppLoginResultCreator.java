/*
 * Rebuilds AppLoginResult from a Parcel through its protected constructor and allocates typed
 * arrays of it for the Parcelable framework.
 */
package com.valvirio.vdk.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class AppLoginResultCreator implements Parcelable.Creator<AppLoginResult> {
    @Override
    public AppLoginResult createFromParcel(Parcel source) {
        return new AppLoginResult(source);
    }

    @Override
    public AppLoginResult[] newArray(int size) {
        return new AppLoginResult[size];
    }
}
