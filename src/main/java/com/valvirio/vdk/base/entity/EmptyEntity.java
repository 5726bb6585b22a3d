package com.valvirio.vdk.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entity without values, for results that carry nothing.
 */
public class EmptyEntity extends BaseEntity {

    protected EmptyEntity(Parcel in) {
    }

    public static final Parcelable.Creator<EmptyEntity> CREATOR = new EmptyEntityCreator();

    /**
     * Nothing to write.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
