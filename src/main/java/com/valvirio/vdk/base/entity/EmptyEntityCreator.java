/*
 * Rebuilds EmptyEntity from a Parcel and allocates typed arrays, with both Creator methods
 * delegating to public helpers that can also be called directly.
 */
package com.valvirio.vdk.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class EmptyEntityCreator implements Parcelable.Creator {
    @Override
    public EmptyEntity createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    /**
     * Builds the entity through its Parcel constructor, which this class reaches from the same
     * package.
     */
    public EmptyEntity fromParcel(Parcel parcel){
        return new EmptyEntity(parcel);
    }

    @Override
    public EmptyEntity[] newArray(int size) {
        return newEntityArray(size);
    }

    public EmptyEntity[] newEntityArray(int size){
        return new EmptyEntity[size];
    }
}
