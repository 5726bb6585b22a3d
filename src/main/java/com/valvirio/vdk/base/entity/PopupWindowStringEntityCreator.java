/*
 * Rebuilds PopupWindowStringEntity from a Parcel and allocates typed arrays, with both Creator
 * methods delegating to public helpers that can also be called directly.
 */
package com.valvirio.vdk.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class PopupWindowStringEntityCreator implements Parcelable.Creator {
    @Override
    public PopupWindowStringEntity createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    /**
     * Uses the protected constructor, which reads the single string content.
     */
    public PopupWindowStringEntity fromParcel(Parcel parcel){
        return new PopupWindowStringEntity(parcel);
    }

    @Override
    public PopupWindowStringEntity[] newArray(int size) {
        return newEntityArray(size);
    }

    public PopupWindowStringEntity[] newEntityArray(int size){
        return new PopupWindowStringEntity[size];
    }
}
