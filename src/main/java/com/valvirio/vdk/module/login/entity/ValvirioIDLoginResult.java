/*
 * Account-id login result: the PwdLoginResult fields plus a list of phone numbers, which is
 * parcelled after them.
 */
package com.valvirio.vdk.module.login.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * vargo帐号登录结果
 */
public class ValvirioIDLoginResult extends PwdLoginResult {

    private List<String> mobiles;

    public List<String> getMobiles() {
        return mobiles;
    }

    public void setMobiles(List<String> mobiles) {
        this.mobiles = mobiles;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null list is written as length -1, and createStringArrayList turns it back into null;
        // any other list comes back as a new ArrayList.
        dest.writeStringList(this.mobiles);
    }

    public ValvirioIDLoginResult() {
    }

    protected ValvirioIDLoginResult(Parcel in) {
        super(in);
        this.mobiles = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ValvirioIDLoginResult> CREATOR = new ValvirioIDLoginResultCreator();
}
