/*
 * Wraps an AMapLocation and exposes its position, motion, indoor, address and status fields
 * through read-only getters that delegate to it. LocationViewModel builds one for each fix and one
 * from the saved fix, and passes it to callbacks. It is Parcelable by nesting the AMapLocation
 * inside its own parcel. CREATOR, a LocationEntityCreator, rebuilds it through the protected
 * Parcel constructor.
 */
package com.valvirio.vdk.support.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.location.AMapLocation;
import com.valvirio.vdk.base.entity.BaseEntity;

public class LocationEntity extends BaseEntity {
    /**
     * The wrapped fix and the only state this class holds; every getter, toString and
     * writeToParcel read it.
     */
    private AMapLocation mLocation;

    /**
     * Stores the reference as given, without copying, so later changes to that AMapLocation show
     * through here; the getters and toString need it to be non-null.
     */
    public LocationEntity(AMapLocation location) {
        mLocation = location;
    }

    /**
     * 获取纬度
     */
    public double getLatitude() {
        // Returns -1 for the placeholder that LocationViewModel builds when no fix has been saved.
        return mLocation.getLatitude();
    }

    /**
     * 获取经度
     */
    public double getLongitude() {
        return mLocation.getLongitude();
    }

    /**
     * 获取精度信息
     */
    public float getAccuracy() {
        return mLocation.getAccuracy();
    }


    /**
     * 获取高度信息
     */
    public double getAltitude() {
        return mLocation.getAltitude();
    }

    /**
     * 获取速度信息
     */
    public float getSpeed() {
        return mLocation.getSpeed();
    }

    /**
     * 获取角度信息
     */
    public float getBearing() {
        return mLocation.getBearing();
    }

    /**
     * 获取当前室内定位的建筑物Id
     */
    public String getBuildingId() {
        return mLocation.getBuildingId();
    }

    /**
     * 获取当前室内定位的楼层
     */
    public String getFloor() {
        return mLocation.getFloor();
    }

    /**
     * 获取地址信息
     */
    public String getAddress() {
        return mLocation.getAddress();
    }

    /**
     * 获取国家信息
     */
    public String getCountry() {
        return mLocation.getCountry();
    }

    /**
     * 获取省信息
     */
    public String getProvince() {
        return mLocation.getProvince();
    }

    /**
     * 获取城市信息
     */
    public String getCity() {
        return mLocation.getCity();
    }

    /**
     * 获取城区信息
     */
    public String getDistrict() {
        return mLocation.getDistrict();
    }

    /**
     * 获取街道信息
     */
    public String getStreet() {
        return mLocation.getStreet();
    }

    /**
     * 获取街道门牌号信息
     */
    public String getStreetNum() {
        return mLocation.getStreetNum();
    }

    /**
     * 获取城市编码
     */
    public String getCityCode() {
        return mLocation.getCityCode();
    }

    /**
     * 获取地区编码
     */
    public String getAdCode() {
        return mLocation.getAdCode();
    }

    /**
     * 获取兴趣点名称
     */
    public String getPoiName() {
        return mLocation.getPoiName();
    }

    /**
     * 获取当前定位点的AOI信息
     */
    public String getAoiName() {
        return mLocation.getAoiName();
    }

    /**
     * @return GPS状态
     */
    public int getGpsAccuracyStatus() {
        return mLocation.getGpsAccuracyStatus();
    }

    /**
     * 获取定位方式
     */
    public int getLocationType() {
        return mLocation.getLocationType();
    }


    /**
     * 获取定位信息
     *
     * @return 定位信息
     */
    public String getLocationDetail() {
        return mLocation.getLocationDetail();
    }


    /**
     * 获取定位错误信息
     */
    public String getErrorInfo() {
        return mLocation.getErrorInfo();
    }

    /**
     * 获取定位错误码
     */
    public int getErrorCode() {
        // 0 means success: LocationViewModel saves the fix and calls onSuccess only then, and
        // calls onFailure for any other code.
        return mLocation.getErrorCode();
    }

    @Override
    public String toString() {
        return mLocation.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes the AMapLocation together with its class name, so the Parcel constructor has to
        // read it back with readParcelable.
        parcel.writeParcelable(this.mLocation, flags);
    }

    protected LocationEntity(Parcel parcel) {
        // Passes AMapLocation's class loader so that the location library's class can be found
        // while unparceling.
        this.mLocation = parcel.readParcelable(AMapLocation.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LocationEntity> CREATOR = new LocationEntityCreator();
}
