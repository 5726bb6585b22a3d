/*
 * Parcelable pair of int values for one navigation item, set at construction and read-only
 * afterwards.
 */
package com.valvirio.vdk.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MainNavigationItemEntity extends BaseEntity {

    private int mNavigationRbText;
    private int mNavigationRbDrawable;

    public MainNavigationItemEntity(int navigationRbText, int navigationRbDrawable) {
        mNavigationRbText = navigationRbText;
        mNavigationRbDrawable = navigationRbDrawable;
    }

    public int getNavigationRbText() {
        return mNavigationRbText;
    }

    public int getNavigationRbDrawable() {
        return mNavigationRbDrawable;
    }

    public static final Parcelable.Creator<MainNavigationItemEntity> CREATOR = new MainNavigationItemEntityCreator();

    /**
     * Writes text then drawable, and the Parcel constructor reads them back in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mNavigationRbText);
        dest.writeInt(mNavigationRbDrawable);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Swapping these reads would silently exchange the two values, because both are plain ints.
     */
    protected MainNavigationItemEntity(Parcel in) {
        mNavigationRbText = in.readInt();
        mNavigationRbDrawable = in.readInt();
    }

}
