/*
 * Rebuilds MultiMenuRecyclerBtnEntity from a Parcel and allocates typed arrays, with both Creator
 * methods delegating to public helpers that can also be called directly.
 */
package com.valvirio.vdk.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class MultiMenuRecyclerBtnEntityCreator implements Parcelable.Creator {
    @Override
    public MultiMenuRecyclerBtnEntity createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    /**
     * Uses the protected constructor, which reads the nine fields in their written order.
     */
    public MultiMenuRecyclerBtnEntity fromParcel(Parcel parcel){
        return new MultiMenuRecyclerBtnEntity(parcel);
    }

    @Override
    public MultiMenuRecyclerBtnEntity[] newArray(int size) {
        return newEntityArray(size);
    }

    public MultiMenuRecyclerBtnEntity[] newEntityArray(int size){
        return new MultiMenuRecyclerBtnEntity[size];
    }
}
