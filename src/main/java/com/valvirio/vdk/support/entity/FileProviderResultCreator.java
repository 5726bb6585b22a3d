/*
 * Parcelable creator for FileProviderResult. createFromParcel goes through createResult to the
 * protected Parcel constructor, which this class can reach because it shares the package. newArray
 * returns an array of the requested size with every slot null.
 */
package com.valvirio.vdk.support.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class FileProviderResultCreator implements Parcelable.Creator {
    @Override
    public FileProviderResult createFromParcel(Parcel parcel) {
        return this.createResult(parcel);
    }

    @Override
    public FileProviderResult[] newArray(int size) {
        return this.createResultArray(size);
    }

    public FileProviderResult createResult(Parcel parcel) {
        return new FileProviderResult(parcel);
    }

    public FileProviderResult[] createResultArray(int size) {
        return new FileProviderResult[size];
    }
}
