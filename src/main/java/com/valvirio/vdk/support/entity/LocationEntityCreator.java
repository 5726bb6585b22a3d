/*
 * Parcelable creator for LocationEntity. createFromParcel goes through createResult to the
 * protected Parcel constructor, which is reachable because this class shares the package. newArray
 * returns an array of the requested size with every slot null.
 */
package com.valvirio.vdk.support.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class LocationEntityCreator implements Parcelable.Creator {
    @Override
    public LocationEntity createFromParcel(Parcel parcel) {
        return this.createResult(parcel);
    }

    @Override
    public LocationEntity[] newArray(int size) {
        return this.createResultArray(size);
    }

    public LocationEntity createResult(Parcel parcel) {
        return new LocationEntity(parcel);
    }

    public LocationEntity[] createResultArray(int size) {
        return new LocationEntity[size];
    }
}
