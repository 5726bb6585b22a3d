/*
 * Rebuilds AppInitEntity from a Parcel and allocates typed arrays, with both Creator methods
 * delegating to public helpers that can also be called directly.
 */
package com.valvirio.vdk.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class AppInitEntityCreator implements Parcelable.Creator {
    @Override
    public AppInitEntity createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    /**
     * Reaches the protected Parcel constructor, which is visible here because both classes share a
     * package.
     */
    public AppInitEntity fromParcel(Parcel parcel){
        return new AppInitEntity(parcel);
    }

    @Override
    public AppInitEntity[] newArray(int size) {
        return newEntityArray(size);
    }

    public AppInitEntity[] newEntityArray(int size){
        return new AppInitEntity[size];
    }
}
