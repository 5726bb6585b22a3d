/*
 * Rebuilds SimInfoEntity from a Parcel and allocates typed arrays, with both Creator methods
 * delegating to public helpers that can also be called directly.
 */
package com.valvirio.vdk.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class SimInfoEntityCreator implements Parcelable.Creator {
    @Override
    public SimInfoEntity createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    /**
     * Uses the protected constructor, which reads fields in their written order.
     */
    public SimInfoEntity fromParcel(Parcel parcel){
        return new SimInfoEntity(parcel);
    }

    @Override
    public SimInfoEntity[] newArray(int size) {
        return newEntityArray(size);
    }

    public SimInfoEntity[] newEntityArray(int size){
        return new SimInfoEntity[size];
    }
}
