/*
 * Parcelable creator for NetSDKBaseResult. createFromParcel goes through createResult to the
 * protected Parcel constructor in the same package. newArray returns an array of the requested
 * size with every slot null.
 */
package com.valvirio.vdk.support.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class NetSDKBaseResultCreator implements Parcelable.Creator {
    @Override
    public NetSDKBaseResult createFromParcel(Parcel parcel) {
        return this.createResult(parcel);
    }

    @Override
    public NetSDKBaseResult[] newArray(int size) {
        return this.createResultArray(size);
    }

    public NetSDKBaseResult createResult(Parcel parcel) {
        return new NetSDKBaseResult(parcel);
    }

    public NetSDKBaseResult[] createResultArray(int size) {
        return new NetSDKBaseResult[size];
    }
}
