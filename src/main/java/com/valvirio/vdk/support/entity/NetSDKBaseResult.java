/*
 * Base result holding one string responseCode. It checks that code against "0" for success and
 * "1000" for a system exception, and it is Parcelable through that single field.
 */
package com.valvirio.vdk.support.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.application.BaseApplication;
import com.valvirio.vdk.base.entity.BaseEntity;
import com.valvirio.vdk.input.ToastUtils;

public class NetSDKBaseResult extends BaseEntity {

    private static final String SUCCESS_CODE = "0";

    private static final String SYSTEM_EXCEPTION_CODE = "1000";

    /**
     * Null until it is set or unparceled; it is protected, so subclasses can assign it directly.
     */
    protected String responseCode;

    public NetSDKBaseResult() {
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Calls equals on the constant, so a null responseCode yields false instead of throwing.
     */
    public boolean responseSuccess() {
        return SUCCESS_CODE.equals(responseCode);
    }

    /**
     * As a side effect, shows the system_exception toast and returns true when the code is "1000".
     * For any other code, including null, it shows nothing and returns false.
     */
    public boolean responseSystemException(BaseApplication app) {
        if (SYSTEM_EXCEPTION_CODE.equals(responseCode)) {
            ToastUtils.showToast(app, R.string.system_exception);
            return true;
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.responseCode);
    }

    protected NetSDKBaseResult(Parcel parcel) {
        this.responseCode = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NetSDKBaseResult> CREATOR = new NetSDKBaseResultCreator();
}
