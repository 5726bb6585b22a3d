/*
 * Parcelable holder for an int id and two strings, iccid and operator name, fixed at construction.
 * It has a line-per-field toString and keeps a Parcel order of id, iccid, operator name.
 */
package com.valvirio.vdk.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SimInfoEntity extends BaseEntity {

    private int mId;
    private String mIccid;
    private String mOperatorName;

    public SimInfoEntity(int id, String iccid, String operatorName) {
        mId = id;
        mIccid = iccid;
        mOperatorName = operatorName;
    }

    public int getId() {
        return mId;
    }

    public String getIccid() {
        return mIccid;
    }

    public String getOperatorName() {
        return mOperatorName;
    }

    @Override
    public String toString() {
        // Each field goes on its own line, and the result ends with a newline.
        StringBuffer sb = new StringBuffer();
        sb.append("mId : ").append(mId).append("\n");
        sb.append("mIccid : ").append(mIccid).append("\n");
        sb.append("mOperatorName : ").append(mOperatorName).append("\n");
        return sb.toString();
    }

    public static final Parcelable.Creator<SimInfoEntity> CREATOR = new SimInfoEntityCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mIccid);
        dest.writeString(mOperatorName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads must follow the writeToParcel order of id, iccid, operator name.
     */
    protected SimInfoEntity(Parcel in) {
        mId = in.readInt();
        mIccid = in.readString();
        mOperatorName = in.readString();
    }

}
