/*
 * Rebuilds MainNavigationItemEntity from a Parcel and allocates typed arrays, with both Creator
 * methods delegating to public helpers that can also be called directly.
 */
package com.valvirio.vdk.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class MainNavigationItemEntityCreator implements Parcelable.Creator {
    @Override
    public MainNavigationItemEntity createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    /**
     * Uses the protected constructor, which reads the two ints in write order.
     */
    public MainNavigationItemEntity fromParcel(Parcel parcel){
        return new MainNavigationItemEntity(parcel);
    }

    @Override
    public MainNavigationItemEntity[] newArray(int size) {
        return newEntityArray(size);
    }

    public MainNavigationItemEntity[] newEntityArray(int size){
        return new MainNavigationItemEntity[size];
    }
}
