/*
 * Carries a numeric result code, a pfid string and a suffix string with plain getters and setters,
 * and makes them Parcelable. writeToParcel writes code, pfid and suffix in that order. CREATOR, a
 * FileProviderResultCreator, rebuilds an instance through the protected Parcel constructor.
 */
package com.valvirio.vdk.support.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvirio.vdk.base.entity.BaseEntity;

public class FileProviderResult extends BaseEntity {

    private int code;
    private String pfid;
    private String suffix;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getPfid() {
        return pfid;
    }

    public void setPfid(String pfid) {
        this.pfid = pfid;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.code);
        parcel.writeString(this.pfid);
        parcel.writeString(this.suffix);
    }

    public FileProviderResult() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; reordering either side assigns
     * values to the wrong fields.
     */
    protected FileProviderResult(Parcel parcel) {
        this.code = parcel.readInt();
        this.pfid = parcel.readString();
        this.suffix = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FileProviderResult> CREATOR = new FileProviderResultCreator();
}
