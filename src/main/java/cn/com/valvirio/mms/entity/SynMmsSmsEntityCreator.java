/*
 * Rebuilds SynMmsSmsEntity from a Parcel through its package-private constructor; newArray returns
 * a null-filled array of the requested size.
 */
package cn.com.valvirio.mms.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class SynMmsSmsEntityCreator implements Parcelable.Creator<SynMmsSmsEntity> {

    @Override
    public SynMmsSmsEntity createFromParcel(Parcel source) {
        return new SynMmsSmsEntity(source);
    }

    @Override
    public SynMmsSmsEntity[] newArray(int size) {
        return new SynMmsSmsEntity[size];
    }
}
